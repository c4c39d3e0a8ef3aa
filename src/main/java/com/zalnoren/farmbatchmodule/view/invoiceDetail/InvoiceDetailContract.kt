/*
 * Declares the invoice-detail screen's contract. The presenter loads the detail, downloads invoice
 * data, and pays offline or online by id. The view receives the detail, save progress as a count
 * out of all, and a payment-success signal.
 */
package com.zalnoren.farmbatchmodule.view.invoiceDetail

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Invoice

object InvoiceDetailContract {
    interface View : IBaseView {
        fun showInvoiceDetail(data: Invoice.Detail?)
        fun saveInvoiceFinish(count: Int, all: Int)
        fun paySuccessful()
    }

    interface Presenter : IBasePresenter<View> {
        fun downloadInvoice(data: String)
        fun getInvoiceDetail(id: Int)
        fun payOffline(id: Int)
        fun payOnline(id: Int)
    }
}
