/*
 * Fetches one page of invoices of a fixed size of 10 and hands the result to the view. On failure
 * it passes null, so the view still stops its refresh and load-more indicators, and then shows the
 * error message.
 */
package com.zalnoren.farmbatchmodule.view.invoice

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.http.HttpRequest

class InvoicePresenter : BasePresenter<InvoiceContract.View>(), InvoiceContract.Presenter {

    private val limit = 10

    override fun getInvoiceList(page: Int, type: Int) {
        httpRequest(HttpRequest.api.getInvoiceList(page, limit, type), {
            mView?.showInvoiceList(it)
        }, {
            mView?.showInvoiceList(null)
            mView?.showMessage(it?.message)
        }, false)
    }
}
