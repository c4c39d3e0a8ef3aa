/*
 * Sends the order API requests for OrderContract.View, fetching ten orders per page and reordering
 * past orders, and passes results to the attached view when there is one.
 */
package com.zalnoren.farmbatchmodule.view.order

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.utils.SpUtils

class OrderPresenter : OrderContract.Presenter,
    BasePresenter<OrderContract.View>() {
    private val limit = 10
    override fun getUserInfo(): UserInfo? {
        return SpUtils.getUserInfo()
    }

    override fun getOrderList(type: Int, page: Int, paid: Int?) {
        httpRequest(
            HttpRequest.api.getOrderList(limit, page, type, paid),
            {
                mView?.showOrderList(it)
            },
            {
                // On failure the view gets null, so its refresh and load-more indicators still
                // stop, and then the error message is shown.
                mView?.showOrderList(null)
                mView?.showMessage(it?.message)
            },
            false
        )
    }

    override fun buyAgain(key: String, merId: Int) {
        httpRequest(HttpRequest.api.buyAgain(key, merId), {
            mView?.buyAgainSuccessful()
        })
    }
}
