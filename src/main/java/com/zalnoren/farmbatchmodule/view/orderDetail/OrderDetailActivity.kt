/*
 * Shows one purchase order in one of several modes chosen by the integer "type" extra: the plain
 * detail modes keyed by OrderStatus constants, a modification-record mode (5) and a recount-goods
 * mode (6). Each mode is another instance of this same activity, launched with the same order and
 * a different type. In mode 5 the data comes from the presenter's change-record request; in the
 * other modes it comes from the Order in the intent. Every data change ends in refreshUi, which
 * redraws prices, the cart list and the title bar for the current type. Presenter callbacks arrive
 * through the OrderDetailContract.View overrides below.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.event.OrderEvent
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.constants.OrderStatus
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.response.OrderChangeRecordResponse
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.dialog.CommodityDetailDialog
import com.zalnoren.farmbatchmodule.utils.CommodityUtils

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.greenrobot.eventbus.EventBus

import kotlin.math.abs

/**
 * Implements the presenter's view callbacks. The UI itself is built from the layout's synthetic
 * views and two adapters.
 */
class OrderDetailActivity :
    BaseActivity<OrderDetailContract.View, OrderDetailPresenter>(),
    OrderDetailContract.View {

    /**
     * Display mode read in initView. initData and refreshUi branch on it, so initView must run
     * first. refreshOrder can overwrite it later.
     */
    private var type = 0

    /**
     * Comes from the "data" extra in initData. It is replaced by refreshOrder and
     * onActivityResult, and each replacement is followed by refreshUi.
     */
    lateinit var mOrder: Order
    /**
     * Purchaser-side changed carts. Only getOrderChangeRecordSuccessful sets this, so outside mode
     * 5 it stays null and adds nothing to calculateTotalPrice.
     */
    private var purchaseChangeList: List<Cart>? = null
    lateinit var mAdapter1: OrderDetailAdapter  //顶部布局的Adapter
    private lateinit var mAdapter2: OrderDetailAdapter  //底部布局的Adapter

    override var mPresenter = OrderDetailPresenter()
    /**
     * Tags the recount launch so that onActivityResult accepts only its result.
     */
    private val requestCode = 1 //用于跳转到清点货品界面

    override fun layoutResId(): Int = R.layout.activity_order_detail

    override fun initView() {
        // The "!!" throws if the activity was started without extras. Callers store the type with
        // putSerializable, and the boxed Int is read back here with getInt.
        type = intent.extras!!.getInt("type")

        //顶部布局RecyclerView初始化
        rvOrderDetail.run {
            layoutManager = LinearLayoutManager(context)
            // Created here because initListener registers a child-click listener on this adapter,
            // so the listeners cannot be set before initView.
            mAdapter1 = OrderDetailAdapter(this@OrderDetailActivity, type)
            setHasFixedSize(true)
            adapter = mAdapter1
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false   //禁用item更新动画
        }
        //底部布局RecyclerView初始化
        rvChangeRecord.run {
            layoutManager = LinearLayoutManager(context)
            mAdapter2 = OrderDetailAdapter(this@OrderDetailActivity, type)
            setHasFixedSize(true)
            adapter = mAdapter2
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false   //禁用item更新动画
        }

        //【清点货品】界面，需要修改背景色，界面样式
        if (type == 6) {
            rvOrderDetail.setBackgroundColor(Color.TRANSPARENT)
            // The negative top padding pulls the list up by 8dp, since the top summary layout is
            // hidden in recount mode.
            rvOrderDetail.setPadding(CommonUtils.dp2px(8f), -CommonUtils.dp2px(8f), CommonUtils.dp2px(8f), CommonUtils.dp2px(8f))
            bottomLayout.visibility = View.VISIBLE
        }

    }

    override fun initData() {
        //获取Intent中携带的数据
        mOrder = intent.extras!!.getSerializable("data") as Order

        // In record mode the lists stay empty until the request finishes. The spinner is replaced
        // by getOrderChangeRecordSuccessful, or by a retry through the load-state click listener.
        if (type == 5) {
            loadStateController.setCurrentState(LoadStateController.LOADING)
            mPresenter.getOrderChangeRecord(mOrder.id)
        } else {
            loadStateController.setCurrentState(LoadStateController.FINISH)

            // Maps each cart id to its quantity at the time the page opened and hands the map to
            // the adapter. If an id repeats, the later cart overwrites the earlier one.
            mOrder.cartInfo?.let { cartInfo ->
                val map: MutableMap<Int, Double> = mutableMapOf()
                cartInfo.forEach {
                    //缓存数据
                    map[it.id] = it.cartNum
                }
                mAdapter1.originalData = map
            }

            refreshUi()
        }

    }

    override fun initListener() {
        //顶部右侧按钮
        titleBar.findViewById<View>(R.id.tvRightOption1).addClick {
            // Only TYPE_1 and TYPE_2 react to this button. Every other type ignores the click.
            when (type) {
                //【撤回采购单】按钮
                OrderStatus.TYPE_1 -> {
                    showCancelOrderDialog()
                }
                //【清点货品】按钮
                OrderStatus.TYPE_2 -> {
                    // Opens a recount copy of this screen for the same order. The edited order
                    // comes back through setResult in refreshOrder and is received in
                    // onActivityResult.
                    val bundle = Bundle()
                    bundle.putSerializable("data", mOrder)
                    bundle.putSerializable("type", 6)
                    val intent = Intent()
                    intent.setClass(this@OrderDetailActivity, OrderDetailActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, requestCode)
                    overridePendingTransition(
                        com.zalnoren.basemodule.R.anim.anim_right_enter,
                        com.zalnoren.basemodule.R.anim.anim_left_exit
                    )
                }
            }
        }

        //点击【查看修改记录】进入对应界面
        modifyRecord.addClick {
            //进入订单修改记录界面
            val bundle = Bundle()
            // Opens the record copy with startActivity, so that screen sends no result back here.
            bundle.putSerializable("data", mOrder)
            bundle.putSerializable("type", 5)
            val intent = Intent()
            intent.setClass(this@OrderDetailActivity, OrderDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }

        //点击【收货确认】
        bottomLayout.addClick {
            showReceiptConfirmDialog()
        }

        //点击联系人相关信息打电话
        contactLayout.addClick {
            // Dials only when both the merchant and its phone number are present. Otherwise the
            // tap does nothing.
            mOrder.merchantVO?.run {
                merchantPhone?.let {
                    CommonUtils.call(this@OrderDetailActivity, it)
                }
            }
        }

        //点击某项商品的某个子空间
        mAdapter1.setOnItemChildClickListener { _, view, position ->
            val cart = mAdapter1.data[position] as Cart
            when (view.id) {
                //点击【数量】区域进行数量修改
                R.id.tvCommodityAmount -> showChangeAmountDialog(cart)
            }
        }

        //点击【加载失败】
        loadStateController.addClickListener {
            // Retries the record request. That request is only made in mode 5.
            mPresenter.getOrderChangeRecord(mOrder.id)
        }
    }

    override fun getOrderChangeRecordSuccessful(data: OrderChangeRecordResponse?) {
        // A response with neither merchant nor purchaser records counts as empty (NO_DATA). The
        // rest of the method still runs, so the remarks area shows "无" and cartInfo becomes null.
        if (data == null || data.merchant == null && data.purchaser == null) {
            loadStateController.setCurrentState(LoadStateController.NO_DATA)
        } else {
            loadStateController.setCurrentState(LoadStateController.FINISH)
        }

        //修改mOrder的cartInfo字段
        mOrder.cartInfo = data?.merchant?.yxStoreCartQueryVos?.onEach {
            it.changeNum *= -1
            it.cartNum = it.changeNum
        }
        //purchaseChange数据
        purchaseChangeList = data?.purchaser?.yxStoreCartQueryVos

        //获取到商户端修改记录之后，显示备注区域
        remarksLayout.visibility = View.VISIBLE
        //显示mark
        val mark = data?.merchant?.mark
        tvRemarks.run {
            // A null or empty merchant mark is shown as "无".
            if (mark == null || mark.isEmpty()) {
                text = "无"
            } else {
                text = mark
            }
        }

        //获取到采购端修改后的changeRecordList
        if (data?.purchaser != null) {
            //显示采购端修改记录区域
            changeRecordLayout.visibility = View.VISIBLE

            //显示采购端修改人
            tvChangeName.text = data.purchaser?.checkName

            //显示采购端修改记录
            mAdapter2.setNewInstance(ArrayList(
                data.purchaser?.run {
                    this.yxStoreCartQueryVos?.onEach {
                        it.changeNum *= -1
                        it.cartNum = it.changeNum
                    }?.let { CommodityUtils.sortCartByCategory(it) }
                } ?: listOf()
            ))

        }

        // Here refreshUi takes the type-5 branch, which totals both the merchant and the purchaser
        // lists.
        refreshUi()
    }

    /**
     * Other screens holding order data are told to reload before this one closes.
     */
    override fun cancelOrderSuccessful() {
        //通知刷新订单数据
        EventBus.getDefault().post(OrderEvent(OrderEvent.Refresh))
        //最终关闭当前页面
        finishWithAnim()
    }

    override fun receiptOrderSuccessful() {
        showReceiptOrderSuccessfulDialog()
    }

    /**
     * Unlike a cancel, this keeps the page open.
     */
    override fun payOfflineSuccessful() {
        //通知刷新订单数据
        EventBus.getDefault().post(OrderEvent(OrderEvent.Refresh))
    }

    /**
     * A null order is ignored. The parameter type shadows the field and decides the branch.
     */
    override fun refreshOrder(order: Order?, type: Int) {
        if (order == null) {
            return
        }

        when (type) {
            //将【清点货品】界面修改后的数据返回到上一界面
            6 -> {
                // In recount mode, the edited order is returned to the detail screen that launched
                // this one, and this screen closes.
                val intent = Intent()
                intent.putExtra("data", order)
                setResult(Activity.RESULT_OK, intent)
                //结束当前界面
                finishWithAnim()
            }
            else -> {
                //刷新订单的商品数据
                mOrder = order
                // Adopts the new order and its mode, then redraws for them.
                this.type = type
                refreshUi()
            }
        }


    }

    override fun onBackPressed() {
        // Leaving recount mode first asks for confirmation through the exit dialog.
        if (type != 6) {
            super.onBackPressed()
        } else {
            showExitDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only an OK result from the recount launch. A missing or non-Order "data" extra
        // leaves the page unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            data?.extras?.run {
                when (val order = this["data"]) {
                    //刷新订单商品数据
                    is Order -> {
                        mOrder = order
                        refreshUi()
                    }
                }
            }
        }
    }

    override fun getCommodityDetailSuccessful(commodity: Commodity) {
        // The dialog receives the current user info from SpUtils.
        CommodityDetailDialog(this, commodity)
            .show(SpUtils.getUserInfo(), true)
    }

    fun showCommodityDetail(commodity: Commodity) {
        // The detail is fetched asynchronously and shown in getCommodityDetailSuccessful.
        mPresenter.getCommodityDetail(commodity)
    }

    /**
     * 根据当前订单和type刷新界面
     */
    private fun refreshUi() {
        /**
         * 顶布局
         */
        if (mOrder.premium * -1 < 0.0) {
            // The premium is shown with its sign flipped. For example, premium 5.0 gives -5.0
            // here, so both symbols read "- ¥".
            tvSymbol1.text = "- ¥"
            tvSymbol2.text = "- ¥"
        } else if (mOrder.premium * -1 > 0.0) {
            tvSymbol1.text = "+ ¥"
            tvSymbol2.text = "+ ¥"
        } else {
            tvSymbol1.text = "¥"
            tvSymbol2.text = "¥"
        }
        // The symbols carry the sign and the amount is unsigned. For example, premium -2.5 shows
        // "+ ¥" with the amount 2.5.
        tvChangePrice.text = PriceUtils.toPriceStr(abs(mOrder.premium * -1))
        tvPrice2.text = tvChangePrice.text  //总差价那里和差价是同一个数

        //不同样式刷新布局
        if (type != 5) {
            // Detail and recount modes show the order's own time, mark, merchant and stored
            // prices.
            tvTime.text = mOrder.createTime

            if (mOrder.mark.isNullOrEmpty()) {
                remarksLayout.visibility = View.GONE
            } else {
                remarksLayout.visibility = View.VISIBLE
                tvRemarks.text = mOrder.mark
            }

            tvBusiness.text = mOrder.merchantVO?.merchantName
            tvOrderNum.text = mOrder.orderId
            tvTotalPrice.text = PriceUtils.toPriceStr(mOrder.totalPrice)
            // This is the sum of the order's carts at pricePs × cartNum.
            tvPrice1.text = PriceUtils.toPriceStr(calculateTotalPrice())
            tvPrice3.text = PriceUtils.toPriceStr(mOrder.payPrice)
        } else {
            ivAuth.visibility = View.GONE
            tvTime.visibility = View.GONE

            priceChangeLayout.visibility = View.VISIBLE

            tvBusiness.text = "供配商管理员"
            remark.text = "说明"
            // In record mode the carts hold negated change quantities, so this total is a signed
            // price change.
            val price = calculateTotalPrice()
            tvSymbol3.text = if (price < 0.0) {
                "- ¥"
            } else if (price > 0.0) {
                "+ ¥"
            } else {
                "¥"
            }
            tvPrice1.text = PriceUtils.toPriceStr(abs(price))
            // Adds the flipped premium to the goods change. For example, a goods change of -20 and
            // a premium of 5 give -25, shown as "- ¥" and 25.
            val priceSum = price - mOrder.premium
            tvSymbol4.text = if (priceSum < 0.0) {
                "- ¥"
            } else if (priceSum > 0.0) {
                "+ ¥"
            } else {
                "¥"
            }
            tvPrice3.text = PriceUtils.toPriceStr(abs(priceSum))
        }

        /**
         * 第一个RecyclerView
         */
        mAdapter1.setNewInstance(ArrayList(mOrder.cartInfo?.let { CommodityUtils.sortCartByCategory(it) } ?: listOf()))

        /**
         * 标题栏
         */
        titleBar.run {
            // The literal 5 and 6 branches are checked before the OrderStatus constants.
            when (type) {
                5 -> {    //Purchase Order Modification Record
                    setTitle("采购单修改记录")
                    layout2.visibility = View.VISIBLE
                    //修改样式，改填充数据
                    val params = layout2.layoutParams as RelativeLayout.LayoutParams
                    // Gives the price block an 8dp top margin, because the order-number row above
                    // it is hidden in this mode.
                    params.setMargins(0, CommonUtils.dp2px(8f), 0, 0)
                    layout2.layoutParams = params
                    tv1.visibility = View.INVISIBLE
                    tvOrderNum.visibility = View.INVISIBLE
                    modifyRecord.visibility = View.GONE
                    tv2.text = "货品变更总计"
                    tv3.text = "差价总计"
                    tv4.text = "修改总计"
                }
                6 -> {    //Recount commodity
                    setTitle("清点货品")
                    topLayout.visibility = View.GONE
                    remarksLayout.visibility = View.GONE
                }
                OrderStatus.TYPE_1 -> {   //Purchase Order Details
                    setTitle("采购单详情")
                    // The right button is relabelled only for MANAGER or PURCHASE roles. Its click
                    // handler is set in initListener whatever the role.
                    SpUtils.getUserInfo()?.role?.run {
                        if (this.contains(Role.MANAGER) || this.contains(Role.PURCHASE)) {
                            findViewById<TextView>(R.id.tvRightOption1).run {
                                text = "撤回采购单"
                                setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666))
                            }
                        }
                    }
                    layout1.visibility = View.VISIBLE
                }
                OrderStatus.TYPE_3 -> {   //Purchase Order Details
                    setTitle("采购单详情")
                    findViewById<TextView>(R.id.tvRightOption1).visibility = View.GONE
                    layout2.visibility = View.VISIBLE
                }
                OrderStatus.TYPE_2 -> {   //Purchase Order Details
                    setTitle("采购单详情")
                    SpUtils.getUserInfo()?.role?.run {
                        // Only MANAGER or RECEIPT roles get the "清点货品" label.
                        if (this.contains(Role.MANAGER) || this.contains(Role.RECEIPT)) {
                            findViewById<TextView>(R.id.tvRightOption1)
                                .run {
                                    text = "清点货品"
                                    setTextColor(ContextCompat.getColor(getContext(), R.color.color_00B78A))
                                }
                        }
                    }
                    layout2.visibility = View.VISIBLE
                }
                OrderStatus.TYPE_4 -> {   //Purchase Order Details
                    setTitle("采购单详情")
                    findViewById<TextView>(R.id.tvRightOption1).visibility = View.GONE
                    layout1.visibility = View.VISIBLE
                }
                else -> {
                    setTitle("采购单详情")
                }
            }

            // This is registered again on every refreshUi call. Type is read when the click
            // happens, so a mode change made by refreshOrder applies.
            addBackListener {
                if (type != 6) {
                    finishWithAnim()
                } else {
                    showExitDialog()
                }
            }
        }  //titleBar.run 结束
    }

    /**
     * 取消采购单
     */
    private fun showCancelOrderDialog() {
        // The binder receives this activity so it can reach the presenter and the order.
        showDialog(
            R.layout.dialog_common,
            true,
            initView = CancelOrderDialogBinder(this)
        )
    }

    private fun showExitDialog() {
        showDialog(
            R.layout.dialog_common,
            true,
            initView = ExitDialogBinder(this)
        )
    }

    private fun showReceiptConfirmDialog() {
        // Uses the same common layout as the other confirmation dialogs, but passes false as the
        // second argument.
        showDialog(
            R.layout.dialog_common,
            false,
            initView = ReceiptConfirmDialogBinder(this)
        )
    }

    /*收货成功弹窗*/
    private fun showReceiptOrderSuccessfulDialog() {
        // Opened by receiptOrderSuccessful after the presenter confirms receipt.
        showDialog(
            R.layout.dialog_result_successful,
            false,
            initView = ReceiptOrderSuccessfulDialogAction(this)
        )
    }

    /**
     * 修改数量弹窗
     */
    private fun showChangeAmountDialog(cart: Cart) {
        // The binder gets the tapped cart, whose id comes back through
        // changeCommodityAmountSuccessful.
        showDialog(
            R.layout.dialog_change_commodity_amount,
            true,
            initView = ChangeAmountDialogBinder(this, cart)
        )
    }

    /**
     * Finds the row by cart id and updates only its quantity. An unknown id is ignored. Only that
     * row is redrawn, and the price views are left as they are.
     */
    fun changeCommodityAmountSuccessful(cartId: Int, amount: Double) {
        val cartIndex = mAdapter1.data.indexOfFirst { (it as Cart).id == cartId }
        if (cartIndex != -1) {
            (mAdapter1.data[cartIndex] as Cart).cartNum = amount
            mAdapter1.notifyItemChanged(cartIndex)
        }
    }

    /**
     * Sums pricePs × cartNum over the order's carts and the purchaser changes. Null lists add
     * nothing, so an empty order gives 0.0. For example, 2.0 × 3 plus 4.0 × -1 gives 2.0.
     */
    private fun calculateTotalPrice(): Double {
        var result = 0.0

        mOrder.cartInfo?.forEach {
            result += it.pricePs * it.cartNum
        }
        purchaseChangeList?.forEach {
            result += it.pricePs * it.cartNum
        }

        return result
    }

}
