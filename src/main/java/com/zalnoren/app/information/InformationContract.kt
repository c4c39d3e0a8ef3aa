/*
 * Declares the information screen's paged article-list and detail requests, plus the view
 * callbacks that receive their possibly null results.
 */
package com.zalnoren.app.information

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Article

object InformationContract {

    interface Presenter : IBasePresenter<View> {
        fun getArticleList(page: Int)
        fun getArticleDetail(id: Int)
    }

    interface View : IBaseView {
        fun showArticleList(data: List<Article>?)
        fun showArticleDetail(data: Article.ArticleDetail?)
    }

}
