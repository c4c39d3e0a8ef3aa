/*
 * Shows one invoice passed in as a serializable extra, fills its summary fields and lets the user
 * download it, settle it offline or pay online through the presenter. initData reads the invoice,
 * fills the views and requests the invoice's detail. The presenter answers through
 * showInvoiceDetail, saveInvoiceFinish and paySuccessful, which update views or open dialogs.
 * Every click handler reads the lateinit invoice field, which only initData assigns.
 */
package com.zalnoren.farmbatchmodule.view.invoiceDetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.utils.AppUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.Invoice
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.invoiceOrder.InvoiceOrderActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InvoiceDetailActivity :
    BaseActivity<InvoiceDetailContract.View, InvoiceDetailPresenter>(),
    InvoiceDetailContract.View {

    override var mPresenter: InvoiceDetailPresenter = InvoiceDetailPresenter()
    override fun layoutResId(): Int = R.layout.activity_invoice_detail

    /**
     * Assigned only in initData; any handler that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var invoice: Invoice
    /**
     * Both formatters use the device's default locale: this one for the invoice timestamp,
     * dateFormat for the day range of the included orders.
     */
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).apply {
            setTitle(getString(R.string.invoice_detail))
            addBackListener {
                finishWithAnim()
            }
        }
    }

    override fun initListener() {

        findViewById<LinearLayout>(R.id.invoiceDownload).addClick {
            // A null invoicePath reaches the presenter as an empty string rather than null.
            mPresenter.downloadInvoice(invoice.invoicePath ?: "")
        }

        findViewById<TextView>(R.id.payOffline).addClick {
            showPayOfflineConfirmDialog()
        }

        findViewById<TextView>(R.id.payOnline).addClick {
            // Clicks do nothing while showInvoiceDetail has this button disabled.
            mPresenter.payOnline(invoice.id)
        }

        findViewById<LinearLayout>(R.id.orderLayout).addClick {
            val bundle = Bundle()
            // Passes the whole invoice under the key "data", the same key initData reads from this
            // screen's own extras.
            bundle.putSerializable("data", invoice)
            val intent = Intent()
            intent.setClass(
                this@InvoiceDetailActivity,
                InvoiceOrderActivity::class.java
            )
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }


        findViewById<LoadStateController>(R.id.loadStateController).addClickListener {

            // Retrying from the empty state re-requests the detail for the same invoice id, so the
            // result again lands in showInvoiceDetail.
            mPresenter.getInvoiceDetail(invoice.id)

        }

    }

    override fun initData() {
        // Throws if the activity is started without extras, and the cast fails if "data" is
        // missing or is not an Invoice.
        invoice = intent.extras!!.getSerializable("data") as Invoice

        findViewById<TextView>(R.id.tvMoney).text =
            PriceUtils.toPriceStr(invoice.invoiceMoney)
        findViewById<TextView>(R.id.tvBusiness).text = invoice.merName
        // invoiceTime goes straight into Date as milliseconds, while the order range below is
        // scaled from seconds.
        findViewById<TextView>(R.id.tvTime).text = dateTimeFormat.format(Date(invoice.invoiceTime))
        findViewById<TextView>(R.id.tvProductCount).text =
            "此发票包含的采购单（共${invoice.orderNum}张）"
        // The range fields are multiplied by 1000L, which makes the product a Long; for example
        // 1700000000 seconds becomes 1700000000000 ms.
        findViewById<TextView>(R.id.tvTimeArea).text = "${dateFormat.format(Date(invoice.orderStartTimeI * 1000L))} 至 ${dateFormat.format(Date(invoice.orderEndTimeI * 1000L))}"

        val payLayout = findViewById<LinearLayout>(R.id.payLayout)

        // Payment actions are hidden for users whose role has neither "1" nor "4", or once paid
        val role = SpUtils.getUserInfo()?.role
        // If no user info is stored, role is null and the first clause is false, so only payStatus
        // 1 hides the layout.
        payLayout.visibility = if (
            (role != null && !role.contains(Role.MANAGER) && !role.contains(Role.FINANCE)) ||
            (invoice.payStatus == 1)
        ) View.GONE else View.VISIBLE

        // The reply comes back through showInvoiceDetail and sets the loading state and the
        // online-pay button.
        mPresenter.getInvoiceDetail(invoice.id)


    }

    override fun showInvoiceDetail(data: Invoice.Detail?) {

        if (data == null) {
            // A null detail puts the controller into NO_DATA; its click listener
            // re-requests the same invoice id.
            findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
        } else {
            // A non-null detail switches to FINISH, and payOnline's label, enabled flag and alpha
            // are then set from the two pay-status flags below.
            findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)

            // The branches are checked in order, so if both flags differ from 2 the not-yet-opened
            // text wins. Only when both equal 2 is the button enabled at full alpha.
            when {
                data.openPayStatus != 2 -> {
                    findViewById<TextView>(R.id.payOnline).apply {
                        text = "对方暂未开通线上支付"
                        isEnabled = false
                        alpha = 0.5f
                    }
                }

                data.openPayUserStatus != 2 -> {
                    findViewById<TextView>(R.id.payOnline).apply {
                        text = "对方已关闭线上支付功能"
                        isEnabled = false
                        alpha = 0.5f
                    }
                }

                else -> {
                    findViewById<TextView>(R.id.payOnline).apply {
                        text = "线上支付"
                        isEnabled = true
                        alpha = 1f
                    }
                }
            }

        }
    }

    /**
     * count is how many invoices were saved out of all; with all=3 and count=2 the message reports
     * three invoices, two downloaded and one failed.
     */
    override fun saveInvoiceFinish(count: Int, all: Int) {
        showDialog(R.layout.dialog_common, true) { view, alertDialog ->
            with(view) {

                findViewById<TextView>(R.id.tvTitle).text = "下载完成"
                findViewById<TextView>(R.id.tvConfirm).apply {
                    text = "查看发票"
                    addClick {
                        alertDialog.dismiss()
                        // Dismisses first, then opens the album through AppUtils.
                        AppUtils.openAlbum(this@InvoiceDetailActivity)

                    }
                }

                findViewById<TextView>(R.id.tvCancel).apply {
                    text = "我知道了"
                    setOnClickListener {
                        alertDialog.dismiss()
                    }
                }

                if (count == all)
                    findViewById<TextView>(R.id.tvMessage).text = "共${all}张发票，已为您保存在相册"
                else
                    findViewById<TextView>(R.id.tvMessage).text =
                        "共${all}张发票，已下载${count}张，${all - count}张发票下载失败，您可重新尝试下载"

            }
        }
    }

    /**
     * Called by the presenter after online payment succeeds.
     */
    override fun paySuccessful() {
        showPaySuccessfulDialog()
    }

    private fun showPaySuccessfulDialog() {
        showDialog(R.layout.dialog_result_successful, false) { view, alertDialog ->
            with(view) {

                // Starts at 3. Each tick decrements before checking, so the label shows 3s, then
                // 2s, then 1s, and the third tick, about three seconds in, dismisses and
                // navigates.
                var time = 3

                // Counts down once per second, then returns to FarmBatchActivity
                val runnable = object : Runnable {
                    override fun run() {
                        // Decrementing before the zero check means the label never shows 0s.
                        time--
                        if (time == 0) {
                            alertDialog.dismiss()
                            val intent = Intent()
                            intent.setClass(
                                this@InvoiceDetailActivity,
                                FarmBatchActivity::class.java
                            )
                            // The countdown path and the confirm tap both start FarmBatchActivity
                            // with the same slide animation.
                            startActivity(intent)

                            overridePendingTransition(
                                com.zalnoren.basemodule.R.anim.anim_right_enter,
                                com.zalnoren.basemodule.R.anim.anim_left_exit
                            )
                        } else {
                            findViewById<TextView>(R.id.tvConfirm).text =
                                "返回个人中心（${time}s）"
                            // Reposts this same runnable on the dialog's view, so one tick runs
                            // each second until time reaches zero.
                            postDelayed(this, 1000L)
                        }
                    }
                }

                findViewById<TextView>(R.id.tv1).text = "支付成功"
                findViewById<TextView>(R.id.tv2).text = "您可前往发票列表查看发票详情"
                findViewById<TextView>(R.id.tvConfirm).text =
                    "返回个人中心（${time}s）"

                findViewById<View>(R.id.confirmLayout).addClick {
                    // Cancels the pending tick so the countdown cannot start FarmBatchActivity a
                    // second time after the manual tap.
                    removeCallbacks(runnable)
                    alertDialog.dismiss()
                    val intent = Intent()
                    intent.setClass(this@InvoiceDetailActivity, FarmBatchActivity::class.java)
                    startActivity(intent)

                    overridePendingTransition(
                        com.zalnoren.basemodule.R.anim.anim_right_enter,
                        com.zalnoren.basemodule.R.anim.anim_left_exit
                    )
                }

                // Schedules the first tick; until then the label keeps the initial 3s text set
                // above.
                postDelayed(runnable, 1000L)


            }
        }
    }


    private fun showPayOfflineConfirmDialog() {
        showDialog(R.layout.dialog_common, true) { view, alertDialog ->
            with(view) {

                findViewById<TextView>(R.id.tvTitle).text = "确认线下结算"
                findViewById<TextView>(R.id.tvMessage).text = "已经在线下与商家完成结算"

                findViewById<TextView>(R.id.tvCancel).apply {
                    text = getString(R.string.cancel)
                    setOnClickListener {
                        alertDialog.dismiss()
                    }
                }

                findViewById<TextView>(R.id.tvConfirm).apply {
                    text = "确认结算"
                    // The dialog closes before the presenter call, so the user cannot confirm
                    // twice from this dialog.
                    addClick {
                        alertDialog.dismiss()
                        // Sends the offline settlement for the same invoice id that the online-pay
                        // and detail requests use.
                        mPresenter.payOffline(invoice.id)
                    }
                }

            }
        }
    }
}
