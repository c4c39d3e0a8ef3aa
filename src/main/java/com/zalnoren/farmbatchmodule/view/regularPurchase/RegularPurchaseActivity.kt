/*
 * Shows a merchant's regular-purchase commodities in a list, where each row's count and selection
 * can be changed, and sends the selected rows to the cart through the presenter. initData reads
 * the user info and requests the list by merchant id. The presenter then calls back
 * showRegularPurchaseList, getCommodityDetailSuccessful or addToCartSuccessful. Every count change
 * updates the Commodity object held in the adapter's data, saves it through saveCommodityCount and
 * redraws that row. initListener reads the lateinit mAdapter, so initView must run before it.
 */
package com.zalnoren.farmbatchmodule.view.regularPurchase

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.KeyboardUtils
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.event.CartEvent
import com.zalnoren.basemodule.event.FarmBatchEvent
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.dialog.CommodityDetailDialog
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import kotlinx.android.synthetic.main.activity_regular_purchase.*
import org.greenrobot.eventbus.EventBus

class RegularPurchaseActivity : BaseActivity<RegularPurchaseContract.View, RegularPurchasePresenter>(),
    RegularPurchaseContract.View {

    override var mPresenter = RegularPurchasePresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_regular_purchase
    }

    override fun initView() {
        titleBar.run {
            setTitle("常购商品")
            addBackListener { finishWithAnim() }
            // Only rows with isSelected set are collected. An empty selection shows a message and
            // never calls addCommodityListToCart.
            addOptionOne("添加到采购单") {
                val list = mAdapter.data.filter { it.isSelected }
                if(list.isEmpty()){
                    showMessage("未选择商品")
                }else {
                    mPresenter.addCommodityListToCart(list)
                }
            }
        }
        rvCommodity.run {
            layoutManager = LinearLayoutManager(context)
            // mAdapter is lateinit and is first assigned here, so any earlier use throws.
            mAdapter = RegularPurchaseAdapter(this@RegularPurchaseActivity)
            setHasFixedSize(true)
            adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            // When userInfo or its merchantVO is null, the request is made with merchantId -1.
            mPresenter.getRegularPurchaseList(userInfo?.merchantVO?.merchantId ?: -1)
        }
        // The load-state view's click repeats the same list request as pull-to-refresh.
        loadStateController.addClickListener {
            mPresenter.getRegularPurchaseList(userInfo?.merchantVO?.merchantId ?: -1)
        }
        mAdapter.run {
            setOnItemChildClickListener { _, view, position ->
                val commodity = data[position]
                when (view.id) {
                    R.id.ivReduce -> {
                        // The count is only reduced while above zero, so it never goes negative.
                        // On reaching 0 the row is also unselected. Example: 1.0 becomes 0.0,
                        // isSelected becomes false, and the change is saved and redrawn.
                        if (commodity.count > 0) {
                            commodity.count--
                            if(commodity.count == 0.0){commodity.isSelected = false}
                            mPresenter.saveCommodityCount(userInfo?.merchantVO?.merchantId ?: -1,commodity)
                            notifyItemChanged(position)
                        }
                    }
                    R.id.ivCheckBox -> {
                        // The clicked view is the checkbox itself. Its state is toggled in place
                        // and copied to the commodity, with no notifyItemChanged. Selecting is
                        // refused while the count is 0, but unselecting is always allowed.
                        val ivCheckBox = view.findViewById<ImageView>(R.id.ivCheckBox)
                        if (!ivCheckBox.isSelected && commodity.count == 0.0) {
                            showMessage("商品数量不能为0")
                        } else {
                            ivCheckBox.isSelected = !ivCheckBox.isSelected
                            commodity.isSelected = ivCheckBox.isSelected
                        }
                    }
                    R.id.tvCommodityAmount -> {
                        showChangeAmountDialog(commodity)
                    }
                }
            }
        }
    }

    override fun initData() {
        // userInfo has to be set before the first request, because the merchant id comes from it.
        // addCount and the amount dialog also read it later.
        userInfo = mPresenter.getUserInfo()
        mPresenter.getRegularPurchaseList(userInfo?.merchantVO?.merchantId ?: -1)
    }

    override fun showRegularPurchaseList(data: List<Commodity>?) {
        refreshLayout.finishRefresh()
        // The list is copied into a new ArrayList so the adapter holds its own mutable list, and
        // null becomes an empty list. Either of those empty cases shows the NO_DATA state.
        mAdapter.setNewInstance(if(data!=null) ArrayList(data) else mutableListOf())
        if(data == null || data.isEmpty()){
            loadStateController.setCurrentState(LoadStateController.NO_DATA)
        }else{
            loadStateController.setCurrentState(LoadStateController.FINISH)
        }
    }


    override fun getCommodityDetailSuccessful(commodity: Commodity) {
        // The dialog takes the user info read from SpUtils, not the userInfo field.
        CommodityDetailDialog(this, commodity).show(SpUtils.getUserInfo(), true)
    }


    override fun addToCartSuccessful() {
        showMessage("已添加到购物车")
        // Both events are posted before FarmBatchActivity is started: one asks the cart to refresh
        // and one asks the farm batch screen to switch to the cart.
        EventBus.getDefault().post(CartEvent(CartEvent.Refresh))
        EventBus.getDefault().post(FarmBatchEvent(FarmBatchEvent.ToCart))
        startActivity(Intent(getContext(), FarmBatchActivity::class.java))
    }

    private var userInfo: UserInfo? = null

    private lateinit var mAdapter: RegularPurchaseAdapter

    fun getCommodityDetail(commodity: Commodity){
        mPresenter.getCommodityDetail(commodity)
    }

    fun addCount(commodity: Commodity){
        // The count is capped at 9999: 9998.0 becomes 9999.0, while 9999.0 stays unchanged and is
        // neither saved nor redrawn.
        if (commodity.count < 9999.0) {
            commodity.count++
            mPresenter.saveCommodityCount(userInfo?.merchantVO?.merchantId ?: -1,commodity)
            mAdapter.notifyItemChanged(mAdapter.data.indexOf(commodity))
        }
    }

    fun showChangeAmountDialog(commodity: Commodity) {
        showDialog(R.layout.dialog_change_commodity_amount, true) { view, alertDialog ->
            val etCommodityAmount = view.findViewById<EditText>(R.id.etCommodityAmount)
            etCommodityAmount.inputType = InputType.TYPE_CLASS_NUMBER
            // The count is shown truncated to a whole number, so 2.5 shows as 2. The whole text is
            // selected so typing replaces it.
            etCommodityAmount.setText(commodity.count.toInt().toString())
            etCommodityAmount.setSelection(0, etCommodityAmount.text.length)
            // Keeps the typed amount a whole number capped at 9999, falling back to "0"
            etCommodityAmount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The listener is detached around setText, because setText would otherwise
                    // call onTextChanged again without end.
                    etCommodityAmount.removeTextChangedListener(this)
                    // For example, "12345" becomes 9999, and "007" becomes "7". Empty text, or
                    // input too long for an Int, throws and becomes "0".
                    val number = try {
                        "%d".format(minOf(s.toString().toInt(), 9999))
                    } catch (e: Exception) {
                        "0"
                    }
                    etCommodityAmount.setText(number)
                    // The cursor goes to the end of the edit, clamped to the rewritten length. For
                    // "0" it goes to 1, after the single character.
                    val position = if (number != "0") minOf(
                        start + count,
                        etCommodityAmount.text.length
                    ) else 1
                    etCommodityAmount.setSelection(position)
                    etCommodityAmount.addTextChangedListener(this)
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
            view.findViewById<ImageView>(R.id.ivReduce).setOnClickListener {
                var number = "0"
                try {
                    val numberString =
                        view.findViewById<EditText>(R.id.etCommodityAmount).text.toString()
                    // The minus button stops at 0, and unparsable text becomes "0". setText then
                    // passes through the watcher, which rewrites the value again.
                    val numberInt = if (numberString.toInt() > 0) (numberString.toInt() - 1) else 0
                    number = "$numberInt"
                } catch (e: Exception) {

                }
                view.findViewById<EditText>(R.id.etCommodityAmount).setText(number)
            }
            view.findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
                var number = "0"
                try {
                    val numberString =
                        view.findViewById<EditText>(R.id.etCommodityAmount).text.toString()
                    // The plus button caps at 9999, and unparsable text leaves number at its
                    // initial "0".
                    val numberInt = minOf(numberString.toInt() + 1, 9999)
                    number = "$numberInt"
                } catch (e: Exception) {

                }
                view.findViewById<EditText>(R.id.etCommodityAmount).setText(number)
            }
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                alertDialog.dismiss()
            }
            view.findViewById<View>(R.id.tvConfirm).addClick {
                alertDialog.dismiss()
                // The dialog is dismissed first, then the count is parsed from the field as a
                // Double. A parse failure sets it to 1.0.
                commodity.count = try {
                    view.findViewById<EditText>(R.id.etCommodityAmount).text.toString().toDouble()
                } catch (e: Exception) {
                    1.0
                }
                // As with the row's minus button, a count of 0 also unselects the item before it
                // is saved and its row redrawn.
                if(commodity.count == 0.0){commodity.isSelected = false}
                mPresenter.saveCommodityCount(userInfo?.merchantVO?.merchantId ?: -1,commodity)
                mAdapter.notifyItemChanged(mAdapter.data.indexOf(commodity))
            }
            // The soft keyboard is requested for the amount field 100 ms after the dialog content
            // has been set up.
            view.postDelayed({
                KeyboardUtils.showSoftInput(view.findViewById<EditText>(R.id.etCommodityAmount))
            }, 100)
        }
    }
}
