/*
 * Fetches the price date history for the view. On failure the view first gets null, which it shows
 * as no data, and then the error message.
 */
package com.zalnoren.farmbatchmodule.view.price

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.http.HttpRequest

class PricePresenter : BasePresenter<PriceContract.View>(), PriceContract.Presenter {

    override fun getPriceHistory() {
        httpRequest(HttpRequest.api.getCommodityPriceHistory(), { data ->
            mView?.showPriceHistory(data)
        }, { result ->
            mView?.showPriceHistory(null)
            mView?.showMessage(result?.message)
        })
    }

}
