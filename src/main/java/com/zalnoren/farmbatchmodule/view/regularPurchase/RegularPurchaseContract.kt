/*
 * Sets out the calls between the regular-purchase view and its presenter. The presenter loads the
 * list, fetches detail and pricing, saves counts locally and sends items to the cart, then reports
 * back through the View callbacks.
 */
package com.zalnoren.farmbatchmodule.view.regularPurchase

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo

object RegularPurchaseContract {
    interface View : IBaseView {
        /**
         * A null list means loading failed; the presenter passes null on error.
         */
        fun showRegularPurchaseList(data: List<Commodity>?)
        fun getCommodityDetailSuccessful(commodity: Commodity)
        fun addToCartSuccessful()
    }

    interface Presenter : IBasePresenter<View> {
        fun getUserInfo(): UserInfo?
        fun getRegularPurchaseList(merId: Int)
        fun getCommodityDetail(commodity: Commodity)
        fun saveCommodityCount(merId: Int, commodity: Commodity)
        fun addCommodityListToCart(commodityList: List<Commodity>)
    }
}
