/*
 * Pairs the view and presenter interfaces for the price detail screen: the presenter fetches a
 * page of prices for a date and passes the list to the view.
 */
package com.zalnoren.farmbatchmodule.view.priceDetail

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Price

object PriceDetailContract {

    interface View : IBaseView {
        /**
         * 行情更新
         */
        fun showPriceHistoryDetail(data: List<Price>?)
    }

    interface Presenter : IBasePresenter<View> {
        /**
         *  获取行情交易列表
         */
        fun getPriceHistoryDetail(page: Int, date: String)
    }
}
