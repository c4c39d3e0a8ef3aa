/*
 * Declares the MVP contract for the search screen. The presenter handles keyword and page search,
 * hot keywords, cart checks and changes, search history and user info, and reports results through
 * the View callbacks.
 */
package com.zalnoren.farmbatchmodule.view.search

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo

object SearchContract {
    interface View : IBaseView {
        fun showCommodityList(data: List<Commodity>?)

        fun showHotKeyword(data: String?)

        fun checkCommodityInCartSuccessful(commodity: Commodity, inCartNum: Double?)

        fun showCommodityInvalid()

        fun refreshCommodityList()
    }

    interface Presenter : IBasePresenter<View> {
        fun searchCommodity(keyword: String, page: Int)

        fun getHotKeyword()

        fun checkCommodityInCart(commodity: Commodity)

        /**
         * If the caller omits amount, one unit is added; the optional callback receives a number
         * on success.
         */
        fun addCommodityToCart(commodity: Commodity, amount: Double = 1.0, onSuccessful: ((number: Double) -> Unit)? = null)

        fun changeCommodityAmount(commodity: Commodity, cartId: Int, amount: Double)

        fun getCartList()

        fun getSearchHistory(): List<String>

        fun setSearchHistory(data: List<String>)

        fun clearSearchHistory()

        fun getCommodityDetail(commodity: Commodity)

        fun getUserInfo(): UserInfo?

        fun removeCommodityFromCart(commodityList: List<Commodity>)

        fun getCartAmount(merId: Int, onSuccessful: ((number: Double) -> Unit)? = null)
    }
}
