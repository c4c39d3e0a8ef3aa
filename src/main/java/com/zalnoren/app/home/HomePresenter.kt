/*
 * Fetches home screen data through httpRequest and hands each result to the attached view, which
 * may be absent, hence the safe calls. Banner, list and unread requests turn the loading indicator
 * off, while the detail request leaves showLoading at its default. On failure, banner and list
 * pass null before the error text so the view can end its refresh, while the unread check reacts
 * only to an invalid login.
 */
package com.zalnoren.app.home

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.data.ErrorCode
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.http.HttpRequest

class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {

    /**
     * Logged in means only that the stored token is non-empty; the server is not asked.
     */
    override fun isLogin(): Boolean =
        CommonUtils.token.isNotEmpty()

    override fun getBanner() {
        httpRequest(
            HttpRequest.api.getCommodityBanner("home_banner"),
            {
                mView?.showBanner(it)
            },
            {
                mView?.showBanner(null)
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )
    }

    override fun getArticleList() {
        httpRequest(
            HttpRequest.api.getArticleList(10, 1),
            {
                mView?.showArticleList(it)
            },
            {
                // Sends null on failure, like the banner, so the refresh ends, then shows the
                // error text.
                mView?.showArticleList(null)
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )
    }

    override fun getArticleDetail(id: Int) {
        httpRequest(
            HttpRequest.api.getArticleDetail(id),
            {
                mView?.showArticleDetail(it)
            }
        )
    }

    override fun checkUnreadMessage() {
        httpRequest(
            HttpRequest.api.checkUnreadMessage(),
            {
                // A null body counts as no unread messages.
                mView?.checkUnreadMessageSuccessful(it == true)
            },
            {
                // Other failure statuses are ignored; an invalid login reports false, then clears
                // the stored login data.
                if (it?.status == ErrorCode.Login_Invalid) {
                    mView?.checkUnreadMessageSuccessful(false)
                    CommonUtils.clearLoginInfo()
                }
            },
            showLoading = false
        )
    }

}
