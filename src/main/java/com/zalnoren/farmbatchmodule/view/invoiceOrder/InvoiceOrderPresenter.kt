/*
 * Forwards each call to HttpRequest.api through the inherited httpRequest helper and reports
 * results to mView. Every callback is skipped when no view is attached. User info is read directly
 * from SpUtils.
 */
package com.zalnoren.farmbatchmodule.view.invoiceOrder

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.utils.SpUtils

class InvoiceOrderPresenter: BasePresenter<InvoiceOrderContract.View>(), InvoiceOrderContract.Presenter {

    override fun getUserInfo(): UserInfo? {
        return SpUtils.getUserInfo()
    }

    override fun getInvoiceOrderList(payId: Int) {
        httpRequest(HttpRequest.api.getInvoiceOrderList(payId), {
            mView?.showInvoiceOrderList(it)
        }, {
            // On failure the presenter hides loading itself, then reports null in place of a list.
            mView?.hideLoading()
            mView?.showInvoiceOrderList(null)
        }, false)
    }

    override fun buyAgain(key: String, merId: Int) {
        // Only success reaches the view here.
        httpRequest(HttpRequest.api.buyAgain(key, merId), {
            mView?.buyAgainSuccessful()
        })
    }
}
