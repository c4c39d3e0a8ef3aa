/*
 * Fetches article pages and details from HttpRequest.api and forwards each result to the attached
 * view, if there is one.
 */
package com.zalnoren.app.information

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.entity.Article
import com.zalnoren.datamodule.http.HttpRequest

class InformationPresenter : BasePresenter<InformationContract.View>(), InformationContract.Presenter {

    override fun getArticleList(page: Int) {
        // Requests limit rows of the given page with showLoading false, while the detail request
        // keeps httpRequest's default.
        httpRequest(HttpRequest.api.getArticleList(limit, page), {
            mView?.showArticleList(it)
        }, showLoading = false)
    }

    override fun getArticleDetail(id: Int) {
        httpRequest(HttpRequest.api.getArticleDetail(id), {
            mView?.showArticleDetail(it)
        })
    }

    // 分页数量
    private val limit = 10

}
