/*
 * Presenter for the commodity screen. Each method sends one request through the inherited
 * httpRequest helper and passes the result to the attached view. Cart state is kept in two places.
 * The host FarmBatchActivity's cartList is replaced by getCartList and read by getCommodityList to
 * fill each commodity's count and cartId. GlobalCache.cartAmount is set by getCartAmount. Adding,
 * changing or removing cart items first updates the local commodity count on success, then calls
 * getCartAmount. That call reloads the cart list, which asks the view to refresh. Merchant and
 * purchaser ids are read from SpUtils user info each time a request is built.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.cache.GlobalCache
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.CommodityCategory
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.request.CartAddRequest
import com.zalnoren.datamodule.request.CartAmountChangeRequest
import com.zalnoren.datamodule.request.CartRemoveRequest
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity

class CommodityPresenter : BasePresenter<CommodityContract.View>(), CommodityContract.Presenter {
    override fun getCommodityBanner() {
        httpRequest(
            HttpRequest.api.getCommodityBanner("inner_banner"),
            {
                mView?.showCommodityBanner(it)
            },
            {
                // On failure the view gets null so it can clear the banner before the error
                // message is shown.
                mView?.showCommodityBanner(null)
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )
    }

    override fun getDistributorList() {
        // Only a success handler is supplied here.
        httpRequest(HttpRequest.api.getDistributorList(), {
            mView?.showDistributorList(it)
        })
    }

    override fun changePrimaryDistributor(distributor: Distributor) {
        httpRequest(HttpRequest.api.changePrimaryDistributor(distributor.id), {
            // Stores the new distributor as merchantVO so later requests that read merchantId from
            // SpUtils use it; if no user info is stored nothing is saved, but the view is still
            // notified.
            SpUtils.getUserInfo()?.apply {
                merchantVO = distributor
                SpUtils.setUserInfo(this)
            }
            mView?.changePrimaryDistributorSuccessful(distributor)
        })
    }

    override fun getCommodityCategory() {
        httpRequest(
            HttpRequest.api.getCommodityCategory(),
            {
                // Keep only categories with children and prepend a "综合" entry to each
                val list = it?.filter { it1 -> it1.children?.isNotEmpty() == true }
                    ?.onEach { it2 ->
                        it2.children?.add(0, CommodityCategory(0, 0, false, "综合", null, null))
                    }
                // onEach changes the response's own children lists in place, so the view receives
                // the same objects with the extra first entry.
                mView?.showCommodityCategory(list)
            },
            {
                mView?.showCommodityCategory(null)
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )
    }

    /**
     * Page size sent with every commodity list request.
     */
    private val limit = 10
    override fun getCommodityList(
        page: Int,
        tagLevel1Id: Int,
        tagLevel2Id: Int,
        idList: List<Int>
    ) {
        // When tagLevel2Id is 0 the idList is serialized and its brackets cut off, e.g. [3, 5]
        // becomes "[3,5]" and then "3,5"; otherwise the single level-2 id is sent as a string.
        httpRequest(
            HttpRequest.api.getCommodityList(
                SpUtils.getUserInfo()?.purId?.toString() ?: "",
                page,
                limit,
                if (tagLevel2Id == 0) GsonUtils.toJson(idList)
                    .run { substring(1, length - 1) } else tagLevel2Id.toString(),
                SpUtils.getUserInfo()?.merchantVO?.merchantId
            ),
            {
                // Looks for the host FarmBatchActivity among open activities; if none is found the
                // cart list is empty and every commodity gets count 0.
                val activity = ActivityUtils.getActivityList().filterIsInstance<FarmBatchActivity>().firstOrNull()

                val cartList = activity?.cartList ?: emptyList()
                mView?.showCommodityList(
                    tagLevel1Id,
                    tagLevel2Id,
                    it?.products?.also { commodityList ->
                        for (commodity in commodityList) {
                            // Matches by product id, e.g. commodity 7 with a cart entry for
                            // product 7 holding cartNum 2.0 and id 15 gets count 2.0 and cartId
                            // 15.
                            val firstOrNull = cartList.firstOrNull { cart ->
                                commodity.id == cart.productInfo?.id
                            }
                            if (firstOrNull == null) {
                                // Unmatched commodities are reset so values from an earlier load
                                // do not linger.
                                commodity.count = 0.0
                                commodity.cartId = 0
                            } else {
                                commodity.count = firstOrNull.cartNum
                                commodity.cartId = firstOrNull.id
                            }
                        }
                    })
            },
            {
                mView?.showCommodityList(tagLevel1Id, tagLevel2Id, null)
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )
    }

    override fun getCommodityDetail(commodity: Commodity) {
        // This loading indicator is hidden by whichever branch ends the chain, here or in
        // checkCommodityInCart.
        mView?.showLoading()
        httpRequest(
            HttpRequest.api.getCommodityDetail(
                commodity.id,
                SpUtils.getUserInfo()?.purId?.toString() ?: "",
                SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: ""
            ),
            {
                // Without user info the specs are not stored and the cart check is skipped; the
                // view gets a null cart count.
                if (SpUtils.getUserInfo() == null) {
                    mView?.hideLoading()
                    mView?.checkCommodityInCartSuccessful(commodity, null)
                } else {
                    commodity.commoditySpecs = it
                    checkCommodityInCart(commodity)
                }
            },
            {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )
    }

    override fun checkCommodityInCart(commodity: Commodity) {
        httpRequest(
            HttpRequest.api.getCommodityInCart(
                commodity.id,
                SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: "",
                commodity.commoditySpecs?.productValue?.values?.firstOrNull()?.unique ?: ""
            ),
            { it: Cart? ->
                mView?.hideLoading()
                // cartNum is null when the response has no cart entry.
                mView?.checkCommodityInCartSuccessful(commodity, it?.cartNum)
            },
            {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )


    }

    override fun getCartAmount(merId: Int, onSuccessful: ((Double) -> Unit)?) {
        // With no primary distributor nothing is requested and onSuccessful never fires.
        if (SpUtils.getUserInfo()?.merchantVO != null) {
            // The cart list reload and the amount request are sent one after the other without
            // waiting on each other.
            getCartList()
            httpRequest(
                HttpRequest.api.getCartAmount(merId),
                {
                    // A null count is stored as 0.0 before the callback receives it.
                    GlobalCache.cartAmount = it?.count ?: 0.0
                    onSuccessful?.invoke(GlobalCache.cartAmount)
                },
                showLoading = false
            )
        }
    }

    override fun getCartList() {
        httpRequest(
            HttpRequest.api.getCartList(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1),
            {
                // Requires the view to be a Fragment hosted in FarmBatchActivity; the casts fail
                // otherwise.
                mView?.let { view ->
                    ((view as Fragment).activity as FarmBatchActivity).cartList = it?.valid ?: emptyList()
                }
                // Refreshing lets the list re-derive counts from the new cartList.
                mView?.refreshCommodityList()
                mView?.hideLoading()
            },
            {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )

    }

    override fun addCommodityToCart(
        commodity: Commodity,
        amount: Double,
        onSuccessful: ((Double) -> Unit)?
    ) {
        mView?.showLoading()
        // The spec sent is the first key of productValue, or an empty string when there is none.
        httpRequest(
            HttpRequest.api.addCommodityToCart(
                CartAddRequest(
                    commodity.id,
                    amount,
                    commodity.productValue?.keys?.firstOrNull() ?: "",
                    SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: ""
                )
            ),
            {
                // Adds to the current count, e.g. 2.0 plus 1.0 gives 3.0, unlike
                // changeCommodityAmount which sets it.
                commodity.count = commodity.count + amount
                getCartAmount(
                    SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1,
                    onSuccessful
                )
            },
            {
                mView?.hideLoading()
                // Status 51011 means the product is off sale: the fixed message is shown, the cart
                // amount is reloaded without a callback and the view marks the commodity invalid.
                if (it?.status == 51011) {
                    mView?.showMessage("该商品已下架")
                    getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1, null)
                    mView?.showCommodityInvalid()
                } else {
                    mView?.showMessage(it?.message)
                }
            },
            showLoading = false
        )
    }

    override fun changeCommodityAmount(commodity: Commodity, cartId: Int, amount: Double) {
        mView?.showLoading()
        httpRequest(
            HttpRequest.api.changeCommodityAmount(
                CartAmountChangeRequest(
                    cartId,
                    amount
                )
            ),
            {
                // Sets the absolute amount the server accepted.
                commodity.count = amount
                getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
            },
            {
                mView?.hideLoading()
                if (it?.status == 51011) {
                    mView?.showMessage("该商品已下架")
                    // Same off-sale handling as in addCommodityToCart.
                    getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1, null)
                    mView?.showCommodityInvalid()
                } else {
                    mView?.showMessage(it?.message)
                }
            },
            showLoading = false
        )
    }

    override fun removeCommodityFromCart(commodityList: List<Commodity>) {
        httpRequest(
            HttpRequest.api.removeCommodityFromCart(CartRemoveRequest(commodityList.map {
                it.cartId
            })),
            {
                for (it in commodityList) {
                    // Counts are cleared only after the server confirms removal.
                    it.count = 0.0
                }
                getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
            },
            {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            },
            showLoading = false
        )
    }


}
