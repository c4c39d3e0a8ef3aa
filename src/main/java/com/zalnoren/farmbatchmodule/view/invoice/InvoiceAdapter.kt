/*
 * Binds each Invoice into an item_invoice row: the merchant name, the order date range, the
 * invoice time, the order count and the formatted amount. A tap on a row opens
 * InvoiceDetailActivity with the invoice passed as a serializable "data" extra, using a slide
 * animation. LoadMoreModule adds the adapter library's load-more support for paging.
 */
package com.zalnoren.farmbatchmodule.view.invoice

import android.content.Intent
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.datamodule.entity.Invoice
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.invoiceDetail.InvoiceDetailActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InvoiceAdapter(private val fragment: InvoiceFragment) :
    BaseQuickAdapter<Invoice, BaseViewHolder>(R.layout.item_invoice), LoadMoreModule {
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    override fun convert(holder: BaseViewHolder, item: Invoice) {
        // The order start and end times are multiplied by 1000 to get milliseconds for Date, while
        // invoiceTime is passed through as it is. For example, 86400 becomes 86400000 ms.
        holder
            .setText(R.id.tvBusiness, "${item.merName}")
            .setText(R.id.tvTimeArea, "${dateFormat.format(Date(item.orderStartTimeI * 1000L))} 至 ${dateFormat.format(Date(item.orderEndTimeI * 1000L))}")
            .setText(R.id.tvTime, dateTimeFormat.format(Date(item.invoiceTime)))
            .setText(R.id.tvInvoiceAmount, "${item.orderNum}个采购单")
            .setText(R.id.tvInvoiceMoney, PriceUtils.toPriceStr(item.invoiceMoney))

        // Each bind registers a click through the fragment that captures this row's item.
        fragment.addClick(holder.itemView) {
            val bundle = Bundle()
            bundle.putSerializable("data", item)
            val intent = Intent()
            // Throws if the fragment is no longer attached to a context.
            intent.setClass(fragment.context!!, InvoiceDetailActivity::class.java)
            intent.putExtras(bundle)
            fragment.startActivity(intent)
            fragment.activity?.overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }
    }
}
