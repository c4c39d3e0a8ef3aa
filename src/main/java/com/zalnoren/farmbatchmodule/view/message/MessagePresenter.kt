/*
 * Requests message pages and marks all messages read, with no loading indicator, and passes the
 * results to the view.
 */
package com.zalnoren.farmbatchmodule.view.message

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.http.HttpRequest

class MessagePresenter : BasePresenter<MessageContract.View>(), MessageContract.Presenter {
    /**
     * Page size sent with each list request.
     */
    private val limit = 10

    override fun getMessageList(page: Int) {
        // On error, the view first gets null, which ends refresh and paging, and then the error
        // text.
        httpRequest(HttpRequest.api.getMessageList(page, limit), onSuccess = { data ->
            mView?.showMessageList(data)
        }, onError = {
            mView?.showMessageList(null)
            mView?.showMessage(it?.message)
        }, showLoading = false)
    }

    override fun readAllMessage() {
        httpRequest(HttpRequest.api.readAllMessage(), onSuccess = {}, showLoading = false)
    }
}
