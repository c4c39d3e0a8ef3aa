/*
 * Fetches one page of commodity prices for a date and forwards the list to the attached view, if
 * any. On failure the view gets null first, then the error message.
 */
package com.zalnoren.farmbatchmodule.view.priceDetail

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.data.Result
import com.zalnoren.datamodule.entity.Price
import com.zalnoren.datamodule.http.HttpRequest

class PriceDetailPresenter : BasePresenter<PriceDetailContract.View>(),
    PriceDetailContract.Presenter {

    /**
     * Page size, sent as the limit argument of every request.
     */
    private val limit = 50
    override fun getPriceHistoryDetail(page: Int, date: String) {
        httpRequest(
            HttpRequest.api.getCommodityPriceList(limit, page, date),
            { result: List<Price>? ->
                mView?.showPriceHistoryDetail(result)
            },
            { result: Result<List<Price>>? ->
                mView?.showPriceHistoryDetail(null)
                mView?.showMessage(result?.message)
            },
            false
        )
    }
}
