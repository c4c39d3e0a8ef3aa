/*
 * Loads the current user, the cart amount and the cart list over HTTP and passes each result to
 * the view. getUserInfo stores the user in SpUtils, and both cart calls read the merchant id from
 * that stored user, so they depend on it having been saved first. A successful getCartList also
 * triggers getCartAmount. Every request passes showLoading = false, so the loading indicator is
 * handled here and by the view.
 */
package com.zalnoren.farmbatchmodule.view.farmBatch

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.cache.GlobalCache
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.response.CartAmountResponse
import com.zalnoren.datamodule.response.CartListResponse
import com.zalnoren.datamodule.utils.SpUtils

class FarmBatchPresenter : BasePresenter<FarmBatchContract.View>(), FarmBatchContract.Presenter {

    override val token: String
        get() = CommonUtils.token

    override fun getUserInfo() {
        // The spinner is shown here instead of by httpRequest. Only the two failure branches below
        // hide it; the success branch does not.
        mView?.showLoading()
        httpRequest(HttpRequest.api.getUserInfo(), { data: UserInfo? ->
            if (data != null) {
                // Saves the user so that getCartAmount and getCartList can later read merchantVO
                // from SpUtils.
                SpUtils.setUserInfo(data)
                mView?.getUserInfoSuccessful(data)
            } else {
                mView?.hideLoading()
                mView?.getUserInfoFailed()
                mView?.showMessage("用户信息获取失败")
            }
        }, {
            mView?.hideLoading()
            mView?.getUserInfoFailed()
            mView?.showMessage("用户信息获取失败")
        }, showLoading = false)
    }

    override fun getCartAmount(merId: Int) {
        // With no stored merchant, no request is made, GlobalCache.cartAmount stays as it was and
        // the view gets no update.
        if (SpUtils.getUserInfo()?.merchantVO != null) {
            httpRequest(
                HttpRequest.api.getCartAmount(merId),
                { data: CartAmountResponse? ->
                    GlobalCache.cartAmount = data?.count ?: 0.0
                    // A null response or null count is stored as 0.0 before the view is given the
                    // amount.
                    mView?.showCartAmount(GlobalCache.cartAmount)
                },
                showLoading = false
            )
        }
    }

    override fun getCartList() {
        // If no merchant is stored, the request is sent with merchant id -1.
        httpRequest(
            HttpRequest.api.getCartList(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1),
            { data: CartListResponse? ->
                getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
                // A null valid list becomes an empty list here, while the error branch passes null
                // to showCartList.
                mView?.showCartList(data?.valid ?: emptyList())
                mView?.hideLoading()
            },
            onError = {
                mView?.showCartList(null)
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )
    }
}
