/*
 * Lists the purchase orders contained in one invoice, which arrives as the serializable "data"
 * extra. initData fills a header with the invoice's date range and order count, then asks the
 * presenter for the orders by invoice id. The results arrive in showInvoiceOrderList.
 * getOrderDetail and buyAgain are public, so other code can open an order's detail screen or
 * re-add an order to the cart. A successful buyAgain ends in buyAgainSuccessful, which broadcasts
 * cart events and opens FarmBatchActivity.
 */
package com.zalnoren.farmbatchmodule.view.invoiceOrder

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.event.CartEvent
import com.zalnoren.basemodule.event.FarmBatchEvent
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.constants.OrderStatus
import com.zalnoren.datamodule.entity.Invoice
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.orderDetail.OrderDetailActivity
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InvoiceOrderActivity :
    BaseActivity<InvoiceOrderContract.View, InvoiceOrderPresenter>(),
    InvoiceOrderContract.View {

    override var mPresenter = InvoiceOrderPresenter()

    private lateinit var mAdapter: InvoiceOrderAdapter

    /**
     * Fetched from the presenter in initView and may be null. It is handed to the adapter and
     * supplies the merchant id for buyAgain.
     */
    private var userInfo: UserInfo? = null

    private lateinit var invoice: Invoice
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun layoutResId(): Int = R.layout.activity_invoice_order

    override fun initView() {
        userInfo = mPresenter.getUserInfo()
        findViewById<CustomTitleBar>(R.id.titleBar).run {
            setTitle("包含的采购单")
            addBackListener { finishWithAnim() }
        }
        findViewById<RecyclerView>(R.id.rvOrder).run {
            layoutManager = LinearLayoutManager(this.context)
            mAdapter = InvoiceOrderAdapter(this@InvoiceOrderActivity, userInfo)
            setHasFixedSize(true)
            adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun initListener() {

    }

    override fun initData() {
        // The extras must contain an Invoice under "data"; otherwise the !! or the cast throws.
        // Every later use of invoice depends on this assignment.
        invoice = intent.extras!!.getSerializable("data") as Invoice
        findViewById<TextView>(R.id.tvTimeArea).text =
            StringBuilder().append(
                sdf.format(Date(1000L * invoice.orderStartTimeI))
            )
                .append(" 至 ")
                .append(
                    sdf.format(Date(1000L * invoice.orderEndTimeI))
                ).toString()
        // The order count is followed by a fixed suffix, so an orderNum of 3 yields "3" plus that
        // suffix.
        findViewById<TextView>(R.id.tvInvoiceAmount).text = StringBuilder().append(invoice.orderNum)
            .append("个采购单").toString()
        mPresenter.getInvoiceOrderList(invoice.id)
    }

    override fun showInvoiceOrderList(data: List<Order>?) {
        // NO_DATA marks the empty state, FINISH the content state.
        if (data.isNullOrEmpty()) {
            // A null list and an empty list both lead to the no-data state, and the adapter keeps
            // its previous contents.
            findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
        } else {
            findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
            mAdapter.setNewInstance(ArrayList(data))
        }
    }

    override fun buyAgainSuccessful() {
        showMessage("已添加到购物车")
        // Posts a cart refresh and a switch-to-cart event before opening FarmBatchActivity, so
        // receivers registered on the default bus are notified before the new screen starts.
        EventBus.getDefault().post(CartEvent(CartEvent.Refresh))
        EventBus.getDefault().post(FarmBatchEvent(FarmBatchEvent.ToCart))
        startActivity(Intent(this, FarmBatchActivity::class.java))
    }

    fun getOrderDetail(order: Order) {
        val bundle = Bundle()
        bundle.putSerializable("data", order)
        // The order is sent together with the fixed status TYPE_3 under "type" for
        // OrderDetailActivity to read.
        bundle.putInt("type", OrderStatus.TYPE_3)
        val intent = Intent()
        intent.setClass(this, OrderDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        // The custom right-enter/left-exit animation replaces the default transition and must
        // follow startActivity.
        overridePendingTransition(
            com.zalnoren.basemodule.R.anim.anim_right_enter,
            com.zalnoren.basemodule.R.anim.anim_left_exit
        )
    }

    fun buyAgain(key: String) {
        // Falls back to -1 when the user info or its merchant is missing, and the request is still
        // sent with that value.
        val merchantId = userInfo?.merchantVO?.merchantId ?: -1
        mPresenter.buyAgain(key, merchantId)
    }
}
