/*
 * Pairs the invoice screen's view and presenter: the presenter loads one page of invoices for a
 * type, and the view receives the list, which may be null.
 */
package com.zalnoren.farmbatchmodule.view.invoice

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Invoice

object InvoiceContract {
    interface View : IBaseView {
        fun showInvoiceList(data: List<Invoice>?)
    }

    interface Presenter : IBasePresenter<View> {
        fun getInvoiceList(page: Int, type: Int)
    }
}
