/*
 * Drives a commodity search screen for a merchant user: it fetches hot keywords, searches paged
 * commodities, keeps search history, loads commodity specs and adds, changes or removes cart
 * entries, reporting each result to the attached view. Search results are merged with the cart
 * list held by a running FarmBatchActivity, found through ActivityUtils, so each commodity carries
 * its cart quantity and cart id. Each successful cart change ends in getCartAmount, which reloads
 * that shared cart list and refreshes GlobalCache.cartAmount. User and merchant ids are read from
 * SpUtils on every request, with an empty string or -1 sent when they are missing.
 */
package com.zalnoren.farmbatchmodule.view.search

import com.blankj.utilcode.util.ActivityUtils
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.cache.GlobalCache
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.request.CartAddRequest
import com.zalnoren.datamodule.request.CartAmountChangeRequest
import com.zalnoren.datamodule.request.CartRemoveRequest
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity

class SearchPresenter : BasePresenter<SearchContract.View>(), SearchContract.Presenter {
    /**
     * Page size sent with every commodity search request.
     */
    private val limit = 10
    override fun getUserInfo(): UserInfo? = SpUtils.getUserInfo()

    override fun getHotKeyword() {
        // The cached keyword is shown at once and then replaced by the first keyword from the
        // server, which is also cached; an empty server list shows null and caches an empty
        // string.
        mView?.showHotKeyword(CommonUtils.hotKeyword)
        httpRequest(HttpRequest.api.getHotKeyword(), onSuccess = {
            mView?.showHotKeyword(it?.getOrNull(0))
            CommonUtils.setHotKeyword(it?.getOrNull(0) ?: "")
        })
    }

    override fun getSearchHistory(): List<String> = SpUtils.getSearchHistory()

    override fun setSearchHistory(data: List<String>) {
        SpUtils.setSearchHistory(data)
    }

    override fun clearSearchHistory() {
        SpUtils.setSearchHistory(listOf())
    }

    override fun searchCommodity(keyword: String, page: Int) {
        // Only the first FarmBatchActivity in the activity stack is used; when none is open every
        // result is treated as not in the cart.
        val cartList =
            (ActivityUtils.getActivityList()
                .firstOrNull { it is FarmBatchActivity } as? FarmBatchActivity)
                ?.cartList ?: listOf()
        httpRequest(
            HttpRequest.api.getCommodityList(
                SpUtils.getUserInfo()?.purId?.toString() ?: "",
                page,
                limit,
                mid = SpUtils.getUserInfo()?.merchantVO?.merchantId,
                keyword = keyword
            ),
            onSuccess = {
                mView?.showCommodityList(it?.products?.onEach { commodity ->
                    cartList.find { it.productInfo?.id == commodity.id }
                        .apply {
                            // Commodities are matched to cart entries by productInfo id; with no
                            // match, count and cartId are set to 0 so each result carries explicit
                            // cart values.
                            if (this == null) {
                                commodity.count = 0.0
                                commodity.cartId = 0
                            } else {
                                commodity.count = this.cartNum
                                commodity.cartId = this.id
                            }
                        }
                })
                val searchHistory = getSearchHistory().toMutableList().apply {
                    // The keyword moves to the front without duplicates, then the list is cut to
                    // 20 entries, e.g. history [a, b, c] searched with b becomes [b, a, c];
                    // history is saved only after a successful search.
                    this.remove(keyword)
                    this.add(0, keyword)
                }
                setSearchHistory(
                    searchHistory.subList(
                        0,
                        searchHistory.size.coerceAtMost(20)
                    )
                )
            },
            onError = {
                mView?.showCommodityList(null)
                mView?.showMessage(it?.message)
            })
    }

    /**
     * Loading stays visible across the chained request: with a stored user the specs are kept on
     * the commodity and checkCommodityInCart hides loading when it finishes, otherwise a null cart
     * quantity is reported directly.
     */
    override fun getCommodityDetail(commodity: Commodity) {
        mView?.showLoading()
        httpRequest(
            HttpRequest.api.getCommodityDetail(
                commodity.id,
                SpUtils.getUserInfo()?.purId?.toString() ?: "",
                SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: ""
            ),
            onSuccess = {
                if (SpUtils.getUserInfo() != null) {
                    commodity.commoditySpecs = it
                    checkCommodityInCart(commodity)
                } else {
                    mView?.hideLoading()
                    mView?.checkCommodityInCartSuccessful(commodity, null)
                }
            },
            onError = {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            }
        )
    }

    /**
     * The lookup uses the unique value of the first entry in the specs' productValue, or an empty
     * string; the view gets cartNum, or null when no cart entry comes back.
     */
    override fun checkCommodityInCart(commodity: Commodity) {
        httpRequest(
            HttpRequest.api.getCommodityInCart(
                commodity.id,
                SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: "",
                commodity.commoditySpecs?.productValue?.values?.firstOrNull()?.unique ?: ""
            ),
            onSuccess = { it: Cart? ->
                mView?.hideLoading()
                mView?.checkCommodityInCartSuccessful(commodity, it?.cartNum)
            },
            onError = {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            }
        )
    }

    /**
     * getCartList runs alongside the amount request and the two responses are independent, so
     * onSuccessful may run before or after the cart list is refreshed; a missing count is stored
     * as 0.0.
     */
    override fun getCartAmount(merId: Int, onSuccessful: ((Double) -> Unit)?) {
        getCartList()
        httpRequest(HttpRequest.api.getCartAmount(merId),
            onSuccess = {
                GlobalCache.cartAmount = it?.count ?: 0.0
                onSuccessful?.invoke(GlobalCache.cartAmount)
            }
        )
    }

    /**
     * On success the FarmBatchActivity's cartList is replaced by the valid entries, or an empty
     * list, and the view redraws so search results can pick up the new cart values.
     */
    override fun getCartList() {
        httpRequest(HttpRequest.api.getCartList(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1),
            onSuccess = {
                (ActivityUtils.getActivityList()
                    .firstOrNull { it is FarmBatchActivity } as? FarmBatchActivity)?.cartList =
                    it?.valid ?: listOf()
                mView?.refreshCommodityList()
                mView?.hideLoading()
            },
            onError = {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            }
        )
    }

    /**
     * The spec sent is the first key of productValue, or an empty string; on success the local
     * count grows by amount, e.g. 2.0 plus 1.5 gives 3.5, and loading is left for getCartList to
     * hide.
     */
    override fun addCommodityToCart(
        commodity: Commodity,
        amount: Double,
        onSuccessful: ((Double) -> Unit)?
    ) {
        mView?.showLoading()
        httpRequest(HttpRequest.api.addCommodityToCart(
            CartAddRequest(
                commodity.id,
                amount,
                commodity.productValue?.keys?.firstOrNull() ?: "",
                SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: ""
            )
        ),
            onSuccess = {
                commodity.count = commodity.count + amount
                getCartAmount(
                    SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1,
                    onSuccessful
                )
            },
            onError = {
                mView?.hideLoading()
                // 51011: the commodity has been taken off the shelf
                if (it?.status == 51011) {
                    // For this status the cart total is refreshed and the view marks the commodity
                    // invalid; any other error only shows the server message.
                    mView?.showMessage("该商品已下架")
                    getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
                    mView?.showCommodityInvalid()
                } else mView?.showMessage(it?.message)
            }
        )
    }

    /**
     * Unlike adding, the new amount replaces count instead of being added to it, and no callback
     * receives the refreshed total.
     */
    override fun changeCommodityAmount(commodity: Commodity, cartId: Int, amount: Double) {
        mView?.showLoading()
        httpRequest(
            HttpRequest.api.changeCommodityAmount(CartAmountChangeRequest(cartId, amount)),
            onSuccess = {
                commodity.count = amount
                getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
            },
            onError = {
                mView?.hideLoading()
                if (it?.status == 51011) {
                    mView?.showMessage("该商品已下架")
                    getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
                    mView?.showCommodityInvalid()
                } else mView?.showMessage(it?.message)
            }
        )
    }

    /**
     * All cart ids go in one request; on success every listed commodity's local count is set to
     * 0.0 before totals are refreshed.
     */
    override fun removeCommodityFromCart(commodityList: List<Commodity>) {
        httpRequest(
            HttpRequest.api.removeCommodityFromCart(CartRemoveRequest(commodityList.map { it.cartId })),
            onSuccess = {
                commodityList.forEach { it.count = 0.0 }
                getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
            },
            onError = {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            }
        )
    }
}
