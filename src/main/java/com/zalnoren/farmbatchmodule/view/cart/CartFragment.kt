/*
 * Shows the signed-in user's cart for their merchant. It lets the user select items, change
 * quantities, delete items, add an order remark and submit the selected items. Loading goes
 * through CartPresenter, which answers through the View callbacks such as showCartList and the
 * …Successful methods. Each change to the list or the selection ends in calculateTotalPrice, which
 * redraws the footer. The list is mirrored into FarmBatchActivity.cartList, which is the shared
 * copy. A CartEvent refresh only sets needRefresh. The reload itself waits for the next onStart or
 * the next time the fragment is shown.
 */
package com.zalnoren.farmbatchmodule.view.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.BarUtils
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.event.CartEvent
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.dialog.CommodityDetailDialog
import com.zalnoren.farmbatchmodule.utils.CommodityUtils
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.orderRemark.OrderRemarkActivity
import com.zalnoren.farmbatchmodule.view.regularPurchase.RegularPurchaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Selection state lives on each Cart's isSelected flag rather than in the adapter, so it survives
 * list rebuilds that copy the flag across by id.
 */
class CartFragment : BaseFragment<CartContract.View, CartPresenter>(), CartContract.View {
    private lateinit var mAdapter: CartAdapter
    /**
     * Tags the remark screen launch so onActivityResult can recognise its answer; the parameter
     * there has the same name, hence the this. prefix.
     */
    private val requestCode = 1
    /**
     * Set by the CartEvent subscriber and cleared by refresh(), which then reloads from the server
     * instead of rebuilding from FarmBatchActivity.cartList.
     */
    private var needRefresh = false
    /**
     * Refilled from SpUtils on every initData and handed to CommodityDetailDialog; it stays null
     * until initData has run once.
     */
    private var userInfo: UserInfo? = null
    override var mPresenter = CartPresenter()

    override fun layoutResId(): Int {
        return R.layout.fragment_cart
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        BarUtils.addMarginTopEqualStatusBarHeight(requireView().findViewById<LinearLayout>(R.id.titleBar))

        // Footer starts in the same state as the empty-list branch of calculateTotalPrice, so
        // nothing can be submitted before data arrives.
        requireView().findViewById<ImageView>(R.id.ivChooseAll).isSelected = false
        requireView().findViewById<TextView>(R.id.tv2).text = "价格合计：暂无"
        requireView().findViewById<TextView>(R.id.tv3).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTotalPrice).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvCommit).alpha = 0.3F
        requireView().findViewById<TextView>(R.id.tvCommit).isEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvCart).apply {
            layoutManager = LinearLayoutManager(context)
            // mAdapter is lateinit, so initListener, which registers the item-child listener on
            // it, and every other access must run after this line.
            mAdapter = CartAdapter(this@CartFragment)
            setHasFixedSize(true)
            adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun initListener() {
        // The retry button and pull-to-refresh both rerun initData, so both re-read the stored
        // user info before fetching.
        requireView().findViewById<LoadStateController>(R.id.loadStateController).addClickListener {
            initData()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            initData()
        }

        requireView().findViewById<TextView>(R.id.tvRemoveCommodity).addClick {
            // Only selected rows are removed; with nothing selected the tap does nothing.
            val cartList = mAdapter.data.filter { it.isSelected }
            if (cartList.isNotEmpty()) {
                showRemoveCommodityConfirmDialog(cartList)
            }
        }

        requireView().findViewById<TextView>(R.id.tvCommit).addClick {
            val cartList = mAdapter.data.filter { it.isSelected }
            if (cartList.isEmpty()) {
                showMessage("未选择商品")
            } else {
                showCommitConfirmDialog(cartList)
            }
        }

        // The new select-all state is written to every row, so tapping on a partly selected list
        // selects all rows. An empty list ignores the tap.
        requireView().findViewById<RelativeLayout>(R.id.allChooseLayout).setOnClickListener {
            if (mAdapter.data.isNotEmpty()) {
                requireView().findViewById<ImageView>(R.id.ivChooseAll).isSelected =
                    requireView().findViewById<ImageView>(R.id.ivChooseAll).isSelected.not()
                for (cartDetail in mAdapter.data) {
                    cartDetail.isSelected = requireView().findViewById<ImageView>(R.id.ivChooseAll).isSelected
                }
                mAdapter.notifyDataSetChanged()
                calculateTotalPrice()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.changGouLayout).addClick {
            Intent().apply {
                setClass(this@CartFragment.requireContext(), RegularPurchaseActivity::class.java)
                startActivity(this)
                activity?.overridePendingTransition(
                    com.zalnoren.basemodule.R.anim.anim_right_enter,
                    com.zalnoren.basemodule.R.anim.anim_left_exit
                )
            }
        }

        // Each row's minus button, checkbox and quantity label are handled here; the plus button
        // is not among the handled ids.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.data[position]
            when (view.id) {
                R.id.ivReduce -> {
                    // Example: a quantity of 3 asks the presenter for 2. At 1 or below the minus
                    // button asks to delete the row instead of sending 0.
                    if (item.cartNum > 1) {
                        changeCommodityAmount(item, item.cartNum - 1)
                    } else {
                        //删除购物车
                        showRemoveCommodityConfirmDialog(listOf(item))
                    }
                }

                // The checkbox view is flipped directly and its state copied to the item without
                // rebinding the row. calculateTotalPrice then updates the select-all icon, so
                // checking the last unchecked row turns it on.
                R.id.ivCheckBox -> {
                    view.findViewById<ImageView>(R.id.ivCheckBox).isSelected =
                        view.findViewById<ImageView>(R.id.ivCheckBox).isSelected.not()
                    item.isSelected = view.findViewById<ImageView>(R.id.ivCheckBox).isSelected
                    calculateTotalPrice()
                }

                R.id.tvCommodityAmount -> {
                    showChangeAmountDialog(item)
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.remarksLayout).addClick {
            Intent().apply {
                val bundle = Bundle().apply {
                    // The current remark is sent along so the remark screen can start from it. The
                    // edited text comes back in onActivityResult.
                    putString("remark", requireView().findViewById<TextView>(R.id.tvRemarks).text.toString())
                }
                setClass(this@CartFragment.requireContext(), OrderRemarkActivity::class.java)
                putExtras(bundle)
                startActivityForResult(this, requestCode)
                activity?.overridePendingTransition(
                    com.zalnoren.basemodule.R.anim.anim_right_enter,
                    com.zalnoren.basemodule.R.anim.anim_left_exit
                )
            }
        }
    }

    /**
     * The user info is re-read on every load. Without a merchantVO, the cart is not fetched, the
     * list is cleared and the empty state is shown.
     */
    override fun initData() {
        userInfo = SpUtils.getUserInfo()
        if (userInfo?.merchantVO == null) {
            requireView().findViewById<ImageView>(R.id.ivAuth).setImageResource(R.mipmap.iv_alert)
            requireView().findViewById<TextView>(R.id.tvBusiness).run {
                text = "请联系管理员添加合作供配商"
                setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            }
            requireView().findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
            // Clearing the adapter here stops stale rows from a previous merchant from being shown
            // or submitted.
            mAdapter.setNewInstance(mutableListOf())
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            requireView().findViewById<ImageView>(R.id.ivAuth).setImageResource(R.mipmap.iv_auth)
            requireView().findViewById<TextView>(R.id.tvBusiness).run {
                // A merchant whose status is false gets a suffix and grey text. Otherwise only the
                // name is shown, in dark text.
                text = "${userInfo!!.merchantVO!!.merchantName}${if (userInfo!!.merchantVO!!.status.not()) "(暂时下线)" else ""}"
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (userInfo!!.merchantVO!!.status.not()) {
                            R.color.color_999999
                        } else {
                            R.color.color_333333
                        }
                    )
                )
            }
            // Resets the select-all icon and the total to zero while the fetch runs; showCartList
            // recomputes both when the data arrives.
            requireView().findViewById<ImageView>(R.id.ivChooseAll).isSelected = false
            requireView().findViewById<TextView>(R.id.tvTotalPrice).text = PriceUtils.toPriceStr(0.0)
            mPresenter.getCartList()
        }
    }

    /**
     * The server result replaces the shared list in FarmBatchActivity first, so other screens see
     * the same cart. A null result counts as empty.
     */
    override fun showCartList(data: List<Cart>?) {
        (requireActivity() as FarmBatchActivity).cartList = data ?: listOf()
        for (cart in mAdapter.data) {
            // Before the adapter is replaced, each old row's selection is copied onto the new row
            // with the same id. This keeps ticks across a reload; new ids start with whatever flag
            // the server object carries.
            data?.find { it.id == cart.id }?.isSelected = cart.isSelected
        }
        // Rows are shown grouped by category, so adapter positions differ from the order in which
        // the server returned the rows.
        mAdapter.setNewInstance((data?.let { CommodityUtils.sortCartByCategory(it) } ?: listOf()).toMutableList())
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        if (data.isNullOrEmpty()) {
            requireView().findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
        } else {
            requireView().findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
        }
        calculateTotalPrice()
    }

    override fun changeCommodityAmountSuccessful(cartId: Int, amount: Double) {
        // The row may have been deleted while the request was in flight; in that case nothing is
        // updated.
        val position = mAdapter.data.indexOfFirst { it.id == cartId }
        if (position != -1) {
            // Only the local row is patched, not reloaded, and the shared list is then pointed at
            // the adapter data so both agree.
            mAdapter.data[position].cartNum = amount
            (requireActivity() as FarmBatchActivity).cartList = mAdapter.data
            mAdapter.notifyItemChanged(position)
            calculateTotalPrice()
        }
    }

    override fun removeCommodityFromCartSuccessful(cartList: List<Cart>) {
        // removeAll matches by Cart equality; the lists passed in here come from the adapter's own
        // data, so the same objects are found.
        mAdapter.data.removeAll(cartList)
        (requireActivity() as FarmBatchActivity).cartList = mAdapter.data
        mAdapter.notifyDataSetChanged()
        calculateTotalPrice()
        // When the last row goes, the delete label is greyed and the empty state shown;
        // calculateTotalPrice has already disabled submit.
        if (mAdapter.data.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvRemoveCommodity).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
            requireView().findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
        }
    }

    override fun commitCommoditySuccessful() {
        // The remark belongs to the order just sent, so it is cleared for the next one.
        requireView().findViewById<TextView>(R.id.tvRemarks).text = ""
        showDialog(R.layout.dialog_result_successful, false) { view, dialog ->
            var second = 3
            // Counts down once per second, then returns to the purchase page
            val runnable = object : Runnable {
                override fun run() {
                    // Trace: second starts at 3, the first tick after one second makes it 2 and
                    // relabels the button. The third tick reaches 0, dismisses the dialog and
                    // opens FarmBatchActivity.
                    --second
                    if (second == 0) {
                        dialog.dismiss()
                        //返回购物车
                        Intent().apply {
                            setClass(requireContext(), FarmBatchActivity::class.java)
                            startActivity(this)
                            activity?.overridePendingTransition(
                                com.zalnoren.basemodule.R.anim.anim_right_enter,
                                com.zalnoren.basemodule.R.anim.anim_left_exit
                            )
                        }
                    } else {
                        view.findViewById<TextView>(R.id.tvConfirm).text = "返回购物车（${second}s）"
                        view.postDelayed(this, 1000)
                    }
                }
            }
            view.postDelayed(runnable, 1000)

            view.findViewById<TextView>(R.id.tv1).text = "已提交采购单"
            view.findViewById<TextView>(R.id.tv2).text = "对方会立即为您准备货品"
            view.findViewById<TextView>(R.id.tvConfirm).text = "返回购物车（${second}s）"

            view.findViewById<View>(R.id.confirmLayout).addClick {
                // Closing by hand cancels the pending tick, so the countdown neither relabels the
                // button nor navigates afterwards.
                view.removeCallbacks(runnable)
                dialog.dismiss()
            }
        }
    }

    override fun showDistributorOffline() {
        showDialog(R.layout.dialog_commit_commodity_failed, true) { view, dialog ->
            view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    override fun getCommodityDetailSuccessful(commodity: Commodity) {
        CommodityDetailDialog(this, commodity).show(userInfo, true)
    }

    override fun showCommodityInvalid() {
        showDialog(R.layout.dialog_commit_commodity_failed, true) { view, dialog ->
            view.findViewById<TextView>(R.id.tvTitle).text = "存在失效商品"
            view.findViewById<TextView>(R.id.tvMessage).text = "提交的采购单中存在失效商品，请重新提交"
            view.findViewById<TextView>(R.id.tvConfirm).run {
                text = "刷新购物车"
                setOnClickListener {
                    // Reloads the list so invalid items disappear, without touching needRefresh or
                    // the remark.
                    mPresenter.getCartList()
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Covers the hide/show switching inside the host activity, where onStart does not run again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not()) {
            refresh()
        }
    }

    /**
     * Covers returning from another activity; the isHidden check avoids refreshing while another
     * tab is showing.
     */
    override fun onStart() {
        super.onStart()
        if (isHidden.not()) {
            refresh()
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in initView so the event bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the remark screen changes the remark; backing out keeps the old
        // text.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.tvRemarks).text = data?.getStringExtra("remark")
        }
    }

    /**
     * Runs each time the fragment becomes visible. It reloads from the server only after a
     * CartEvent refresh. Otherwise it rebuilds the list from the shared copy, which other screens
     * may have changed.
     */
    private fun refresh() {
        if (needRefresh) {
            needRefresh = false
            initData()
        } else {
            for (cart in mAdapter.data) {
                (requireActivity() as FarmBatchActivity).cartList.find { it.id == cart.id }?.isSelected = cart.isSelected
            }
            mAdapter.setNewInstance(CommodityUtils.sortCartByCategory((requireActivity() as FarmBatchActivity).cartList).toMutableList())
            // A non-empty rebuild moves past any empty or error state; an empty rebuild leaves the
            // current state as it is.
            if (mAdapter.data.isNotEmpty()) {
                requireView().findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
            }
            if (mAdapter.data.none { it.isSelected }) {
                requireView().findViewById<TextView>(R.id.tvRemoveCommodity).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
            } else {
                requireView().findViewById<TextView>(R.id.tvRemoveCommodity).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            }
            calculateTotalPrice()
        }
    }

    /**
     * Sums price times quantity over selected rows only. The footer is enabled whenever the list
     * has rows, even if none are selected; submit then reports that nothing is chosen.
     */
    private fun calculateTotalPrice() {
        if (mAdapter.data.isNotEmpty()) {
            // The select-all icon is derived, not toggled, so it always matches the rows. One
            // unticked row switches it off.
            requireView().findViewById<ImageView>(R.id.ivChooseAll).isSelected = mAdapter.data.all { it.isSelected }
            var totalPrice = 0.0
            for (cartDetail in mAdapter.data) {
                if (cartDetail.isSelected) {
                    // Example: selected rows at 2.5 × 4 and 10.0 × 1 give 20.0. An unselected
                    // 100.0 × 3 row adds nothing.
                    totalPrice += cartDetail.pricePs * cartDetail.cartNum
                }
            }
            requireView().findViewById<TextView>(R.id.tvTotalPrice).text = PriceUtils.toPriceStr(totalPrice)
            requireView().findViewById<TextView>(R.id.tv2).text = "价格合计："
            requireView().findViewById<TextView>(R.id.tv3).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTotalPrice).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCommit).alpha = 1F
            requireView().findViewById<TextView>(R.id.tvCommit).isEnabled = true
        } else {
            requireView().findViewById<ImageView>(R.id.ivChooseAll).isSelected = false
            requireView().findViewById<TextView>(R.id.tv2).text = "价格合计：暂无"
            requireView().findViewById<TextView>(R.id.tv3).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTotalPrice).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvCommit).alpha = 0.3F
            requireView().findViewById<TextView>(R.id.tvCommit).isEnabled = false
        }
        // The delete label is dark only while at least one row is selected, because delete acts on
        // the selection.
        if (mAdapter.data.any { it.isSelected }) {
            requireView().findViewById<TextView>(R.id.tvRemoveCommodity).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
        } else {
            requireView().findViewById<TextView>(R.id.tvRemoveCommodity).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_999999))
        }
    }

    /**
     * Only sends the request. The row changes when the presenter reports success through
     * changeCommodityAmountSuccessful.
     */
    fun changeCommodityAmount(cart: Cart, amount: Double) {
        mPresenter.changeCommodityAmount(cart.id, amount)
    }

    fun showChangeAmountDialog(cart: Cart) {
        showDialog(R.layout.dialog_change_commodity_amount, true) { view, dialog ->

            val commodityAmountEditText = view.findViewById<EditText>(R.id.etCommodityAmount)
            // Digits only, so the field cannot hold signs or decimals, though it can still be
            // empty.
            commodityAmountEditText.inputType = InputType.TYPE_CLASS_NUMBER
            // Fractional quantities are truncated for editing, so 2.5 shows as 2.
            commodityAmountEditText.setText(cart.cartNum.toInt().toString())
            // Selecting the whole text lets the first keystroke replace the old number.
            commodityAmountEditText.setSelection(0, commodityAmountEditText.text.length)
            commodityAmountEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // setText below would fire this watcher again, so it is detached during the
                    // rewrite and attached again at the end.
                    commodityAmountEditText.removeTextChangedListener(this)
                    val text = try {
                        // Examples: typing to 12345 becomes 9999, 05 becomes 5, and clearing the
                        // field fails toInt and becomes 0.
                        String.format("%d", min(s.toString().toInt(), 9999))
                    } catch (e: Exception) {
                        "0"
                    }
                    commodityAmountEditText.setText(text)
                    commodityAmountEditText.setSelection(
                        if (text == "0") {
                            1
                        } else {
                            (start + count).coerceAtMost(commodityAmountEditText.text.length)
                        }
                    )
                    commodityAmountEditText.addTextChangedListener(this)
                }

                override fun afterTextChanged(s: android.text.Editable?) {
                }
            })

            // Minus stops at 0 and does not remove anything itself; removal is decided on confirm.
            view.findViewById<ImageView>(R.id.ivReduce).setOnClickListener {
                val amount = try {
                    val amount = view.findViewById<EditText>(R.id.etCommodityAmount).text.toString().toInt()
                    (amount - 1).coerceAtLeast(0).toString()
                } catch (e: Exception) {
                    "0"
                }
                view.findViewById<EditText>(R.id.etCommodityAmount).setText(amount)
            }

            // Plus stops at 9999, the same ceiling the watcher applies to typed input.
            view.findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
                val amount = try {
                    val amount = view.findViewById<EditText>(R.id.etCommodityAmount).text.toString().toInt()
                    (amount + 1).coerceAtMost(9999).toString()
                } catch (e: Exception) {
                    "0"
                }
                view.findViewById<EditText>(R.id.etCommodityAmount).setText(amount)
            }

            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.tvConfirm).addClick {
                dialog.dismiss()
                // Unparsable text falls back to 1. A value of 0 opens the delete dialog instead of
                // sending a zero quantity.
                val amount = try {
                    view.findViewById<EditText>(R.id.etCommodityAmount).text.toString().toDouble()
                } catch (e: Exception) {
                    1.0
                }
                if (amount > 0) {
                    mPresenter.changeCommodityAmount(cart.id, amount)
                } else {
                    showRemoveCommodityConfirmDialog(listOf(cart))
                }
            }
        }
    }

    private fun showCommitConfirmDialog(cartList: List<Cart>) {
        // The remark is read when the dialog opens, so this is the text that will be submitted.
        val remark = requireView().findViewById<TextView>(R.id.tvRemarks).text.toString()
        showDialog(R.layout.dialog_common, false) { view, dialog ->
            view.findViewById<TextView>(R.id.tvTitle).text = "提交采购单"
            view.findViewById<TextView>(R.id.tvMessage).text = "您的采购单将被提交给该合作配货商"
            view.findViewById<TextView>(R.id.tvConfirm).apply {
                text = getString(R.string.confirm2)
                addClick {
                    // Sends only the rows selected when submit was tapped. Success comes back as
                    // commitCommoditySuccessful; the failure paths are showDistributorOffline and
                    // showCommodityInvalid.
                    mPresenter.orderConfirm(cartList, remark)
                    dialog.dismiss()
                }
            }
            view.findViewById<TextView>(R.id.tvCancel).apply {
                text = "点错了"
                setOnClickListener {
                    dialog.dismiss()
                }
            }

        }
    }

    /**
     * Used for bulk delete from the toolbar and for single rows from the minus button and the
     * quantity dialog. Success arrives at removeCommodityFromCartSuccessful.
     */
    internal fun showRemoveCommodityConfirmDialog(cartList: List<Cart>) {
        showDialog(R.layout.dialog_common, false) { view, dialog ->
            view.findViewById<TextView>(R.id.tvTitle).text = "确认删除选中的商品？"
            view.findViewById<TextView>(R.id.tvConfirm).apply {
                text = getString(R.string.commit)
                addClick {
                    mPresenter.removeCommodityFromCart(cartList)
                    dialog.dismiss()
                }
            }
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }

        }
    }

    /**
     * The detail is fetched first; the dialog opens only in getCommodityDetailSuccessful, using
     * the cached userInfo.
     */
    fun showCommodityDetail(commodity: Commodity) {
        mPresenter.getCommodityDetail(commodity)
    }

    /**
     * Events may arrive while the fragment is hidden or stopped, so only the flag is set. The
     * reload happens in refresh() the next time the fragment becomes visible.
     */
    @Subscribe
    fun refresh(cartEvent: CartEvent) {
        if (cartEvent.type == CartEvent.Refresh) {
            this.needRefresh = true
        }
    }
}
