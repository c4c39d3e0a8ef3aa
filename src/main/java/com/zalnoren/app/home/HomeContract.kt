/*
 * Declares the home screen's presenter requests and their view callbacks: each get call is
 * answered by a matching show callback, and the unread check by a boolean result.
 */
package com.zalnoren.app.home

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.basemodule.data.Banner
import com.zalnoren.datamodule.entity.Article

object HomeContract {

    interface Presenter : IBasePresenter<View> {
        /**
         * Answered directly by return value, unlike the other calls.
         */
        fun isLogin(): Boolean
        fun getBanner()
        fun getArticleList()
        fun getArticleDetail(id: Int)
        fun checkUnreadMessage()
    }

    interface View : IBaseView {
        fun showBanner(data: List<Banner>?)
        fun showArticleList(data: List<Article>?)
        fun showArticleDetail(data: Article.ArticleDetail?)
        fun checkUnreadMessageSuccessful(result: Boolean)
    }

}
