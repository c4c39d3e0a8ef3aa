package com.zalnoren.farmbatchmodule.view.regularPurchase

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.database.dao.RegularPurchaseDao
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.request.CartAddRequest
import com.zalnoren.datamodule.utils.SpUtils

/**
 * Uses HttpRequest for network calls, RegularPurchaseDao for local counts and SpUtils for the
 * stored user. Results reach the view only while mView is attached.
 */
class RegularPurchasePresenter : BasePresenter<RegularPurchaseContract.View>(),
    RegularPurchaseContract.Presenter {
    override fun getUserInfo(): UserInfo? {
        return SpUtils.getUserInfo()
    }

    /**
     * The server result, with null taken as empty, goes through RegularPurchaseDao.findList before
     * its callback hands the list to the view. On failure, the view gets null and the error
     * message, with no loading indicator either way.
     */
    override fun getRegularPurchaseList(merId: Int) {
        httpRequest(
            HttpRequest.api.getRegularPurchase(merId),
            {
                RegularPurchaseDao.instance.findList(merId, it ?: emptyList()) {
                    mView?.showRegularPurchaseList(it)
                }
            },
            {
                mView?.showRegularPurchaseList(null)
                mView?.showMessage(it?.message)
            }, showLoading = false
        )
    }

    /**
     * Without stored user info, both IDs are sent as empty strings. On success, the passed
     * commodity is changed in place: specs are attached, and any price missing from storeInfo
     * becomes 0.0.
     */
    override fun getCommodityDetail(commodity: Commodity) {
        httpRequest(
            HttpRequest.api.getCommodityDetail(
                commodity.id,
                SpUtils.getUserInfo()?.purId?.toString() ?: "",
                SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: ""
            ),
            {
                mView?.let { view ->
                    commodity.commoditySpecs = it
                    commodity.pricePs = commodity.commoditySpecs?.storeInfo?.pricePs ?: 0.0
                    commodity.priceZt = commodity.commoditySpecs?.storeInfo?.priceZt ?: 0.0
                    commodity.priceAdvise = commodity.commoditySpecs?.storeInfo?.priceAdvise ?: 0.0
                    view.getCommodityDetailSuccessful(commodity)
                }
            }
        )
    }

    /**
     * Writes locally only and makes no network call.
     */
    override fun saveCommodityCount(merId: Int, commodity: Commodity) {
        RegularPurchaseDao.instance.insertOrUpdateRegularPurchase(merId, commodity)
    }

    /**
     * Each commodity becomes one request using its count, the first productValue key as uniqueId
     * (or "") and the merchant from stored user info. No failure callback is passed.
     */
    override fun addCommodityListToCart(commodityList: List<Commodity>) {
        httpRequest(
            HttpRequest.api.addCommodityListToCart(
                commodityList.map {
                    CartAddRequest(
                        productId = it.id,
                        cartNum = it.count,
                        uniqueId = (it.productValue?.keys?.firstOrNull()) ?:"",
                        merId = SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString()
                            ?: ""
                    )
                }),
            {
                mView?.addToCartSuccessful()
            }
        )
    }

}
