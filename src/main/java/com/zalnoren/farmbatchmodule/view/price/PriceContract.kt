/*
 * Contract for the price list: getPriceHistory ends in showPriceHistory, where null stands for a
 * failed request.
 */
package com.zalnoren.farmbatchmodule.view.price

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

object PriceContract {

    interface View : IBaseView {
        fun showPriceHistory(data: List<String>?)
    }

    interface Presenter : IBasePresenter<View> {

        fun getPriceHistory()

    }

}
