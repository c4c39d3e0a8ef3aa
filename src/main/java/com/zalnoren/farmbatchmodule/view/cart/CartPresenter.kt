/*
 * Drives the cart screen by sending backend calls through the inherited httpRequest helper and
 * passing the results to the attached view, which may be null, so every view call is null-safe.
 * Most successful changes to the cart also call getCartAmount, which keeps GlobalCache.cartAmount
 * in step. Checkout takes two calls in order: orderConfirm gets an order key, and only a non-empty
 * key leads on to orderCreate. The merchant id is read from stored user info on each call and
 * falls back to -1 when it is missing.
 */
package com.zalnoren.farmbatchmodule.view.cart

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.cache.GlobalCache
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.request.CartAmountChangeRequest
import com.zalnoren.datamodule.request.CartRemoveRequest
import com.zalnoren.datamodule.request.OrderConfirmRequest
import com.zalnoren.datamodule.request.OrderCreateRequest
import com.zalnoren.datamodule.utils.SpUtils

class CartPresenter : BasePresenter<CartContract.View>(), CartContract.Presenter {

    /**
     * Loads the cart without the helper's own loader (last argument false). Only the valid part of
     * the response is shown, and on failure the view gets null so it can clear the list.
     */
    override fun getCartList() {
        httpRequest(HttpRequest.api.getCartList(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1), {
            getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
            mView?.showCartList(it?.valid)
            mView?.hideLoading()
        }, {
            mView?.showCartList(null)
            mView?.hideLoading()
            mView?.showMessage(it?.message)
        }, false)
    }

    /**
     * Failures are not handled here, and a null response or count stores 0.0.
     */
    override fun getCartAmount(merId: Int) {
        httpRequest(HttpRequest.api.getCartAmount(merId), {
            GlobalCache.cartAmount = it?.count ?: 0.0
        }, showLoading = false)
    }

    override fun changeCommodityAmount(cartId: Int, amount: Double) {
        val amountChangeRequest = CartAmountChangeRequest(cartId, amount)
        // The count refresh starts before the view is told the new amount. On error 51011 the
        // whole list is reloaded so the item no longer shows.
        httpRequest(HttpRequest.api.changeCommodityAmount(amountChangeRequest), {
            getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
            mView?.changeCommodityAmountSuccessful(cartId, amount)
        }, {
            mView?.hideLoading()
            when(it?.status) {
                // commodity has been taken off the shelf
                51011 -> {
                    mView?.showMessage("该商品已下架")
                    getCartList()
                }
                else -> mView?.showMessage(it?.message)
            }
        })
    }

    override fun removeCommodityFromCart(cartList: List<Cart>) {
        // Only the cart ids are sent, and the view gets the same list back so it can drop those
        // rows itself.
        val removeRequest = CartRemoveRequest(cartList.map { it.id })
        httpRequest(HttpRequest.api.removeCommodityFromCart(removeRequest), {
            getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
            mView?.removeCommodityFromCartSuccessful(cartList)
        })
    }

    override fun orderConfirm(cartList: List<Cart>, remark: String) {
        // The loader shown here is hidden on each failure path of this call and of orderCreate.
        mView?.showLoading()
        // Builds a comma-joined id string: ids 3 and 7 give "3,7," and the substring then cuts the
        // last character to make "3,7".
        val idStringBuilder = StringBuilder("")
        cartList.forEach {
            idStringBuilder.append("${it.id},")
        }
        val idString = idStringBuilder.substring(0, idStringBuilder.length - 1)
        httpRequest(HttpRequest.api.orderConfirm(OrderConfirmRequest(idString.toString(), SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)), {
            // orderCreate needs the key, so a null or empty key is treated as a failure and shows
            // a fixed message.
            if (it?.orderKey?.isNotEmpty() == true) orderCreate(it!!.orderKey!!, remark)
            else {
                mView?.hideLoading()
                mView?.showMessage("订单创建失败")
            }
        }, {
            mView?.hideLoading()
            when(it?.status) {
                // distributor is offline
                5109 -> {
                    mView?.showDistributorOffline()
                }
                // commodity is no longer valid
                51011 -> {
                    mView?.showCommodityInvalid()
                }
                else -> mView?.showMessage(it?.message)
            }
        }, false)
    }

    /**
     * Username and real name fall back to empty strings. After success the cart list and count are
     * reloaded, since the ordered items leave the cart.
     */
    override fun orderCreate(orderKey: String, remark: String) {
        val userInfo = SpUtils.getUserInfo()
        httpRequest(HttpRequest.api.orderCreate(orderKey,
            OrderCreateRequest(userInfo?.username ?: "", userInfo?.realName ?: "",
                mid = SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1, mark = remark)
        ), {
            mView?.commitCommoditySuccessful()
            getCartList()
            getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
        }, {
            mView?.hideLoading()
            mView?.showMessage(it?.message)
        }, false)
    }

    override fun getCommodityDetail(commodity: Commodity) {
        httpRequest(HttpRequest.api.getCommodityDetail(commodity.id, SpUtils.getUserInfo()?.purId?.toString() ?: "",
            SpUtils.getUserInfo()?.merchantVO?.merchantId?.toString() ?: ""
        ), {
            // Details are filled in only while a view is attached. Missing store prices default to
            // 0.0, so the three price fields are always set.
            mView?.let { view ->
                commodity.commoditySpecs = it
                commodity.pricePs = commodity.commoditySpecs?.storeInfo?.pricePs ?: 0.0
                commodity.priceZt = commodity.commoditySpecs?.storeInfo?.priceZt ?: 0.0
                commodity.priceAdvise = commodity.commoditySpecs?.storeInfo?.priceAdvise ?: 0.0
                view.getCommodityDetailSuccessful(commodity)
            }
        })
    }

}
