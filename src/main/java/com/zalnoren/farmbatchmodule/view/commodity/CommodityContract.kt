/*
 * Pairs a Presenter and a View for the commodity screen in the usual presenter/view split. The
 * presenter loads categories, the paged commodity list, banners and distributors, and handles cart
 * edits. The view receives the results through its show… and …Successful callbacks. The list
 * callback echoes both tag ids back, so the view can match a reply to the category that asked for
 * it.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.basemodule.data.Banner
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.CommodityCategory
import com.zalnoren.datamodule.entity.Distributor

object CommodityContract {

    interface Presenter : IBasePresenter<View> {
        fun getCommodityCategory()
        fun getCommodityList(page: Int, tagLevel1Id: Int, tagLevel2Id: Int, idList: List<Int>)
        fun getCartList()
        fun removeCommodityFromCart(commodityList: List<Commodity>)
        fun changeCommodityAmount(commodity: Commodity, cartId: Int, amount: Double)
        /**
         * The amount defaults to one unit. The optional callback receives a Double, which lets a
         * caller act on the result without going through the View.
         */
        fun addCommodityToCart(commodity: Commodity, amount: Double = 1.0, onSuccessful: ((Double) -> Unit)? = null)
        fun checkCommodityInCart(commodity: Commodity)
        /**
         * Scoped to one merchant id, and the result is handed only to the optional callback,
         * because the View has no matching method.
         */
        fun getCartAmount(merId: Int, onSuccessful: ((Double) -> Unit)? = null)
        fun getDistributorList()
        fun changePrimaryDistributor(distributor: Distributor)
        fun getCommodityDetail(commodity: Commodity)
        fun getCommodityBanner()
    }

    interface View : IBaseView {
        fun refreshCommodityList()
        fun showCommodityCategory(data: List<CommodityCategory>?)
        fun showCommodityList(tagLevel1Id: Int, tagLevel2Id: Int, data: List<Commodity>?)
        fun checkCommodityInCartSuccessful(commodity: Commodity, inCartNum: Double?)
        fun showDistributorList(data: List<Distributor>?)
        fun changePrimaryDistributorSuccessful(distributor: Distributor)
        fun showCommodityInvalid()
        fun showCommodityBanner(data: List<Banner>?)
    }

}
