/*
 * Defines both sides of the cart screen: the requests the presenter handles and the callbacks the
 * view receives. Some requests have a matching callback that reports the outcome.
 */
package com.zalnoren.farmbatchmodule.view.cart

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.Commodity

object CartContract {
    interface Presenter : IBasePresenter<View>{
        fun getCartList()
        fun getCartAmount(merId:Int)
        fun removeCommodityFromCart(cartList: List<Cart>)
        /**
         * The outcome comes back through changeCommodityAmountSuccessful, with the same cart id
         * and amount.
         */
        fun changeCommodityAmount(cartId :Int,amount:Double)
        fun orderCreate(orderKey:String, remark:String)
        fun orderConfirm( cartList: List<Cart>, remark: String)
        fun getCommodityDetail(commodity: Commodity)
    }

    interface View : IBaseView{
        fun showCartList(data: List<Cart>?)
        fun removeCommodityFromCartSuccessful(cartList: List<Cart>)
        fun changeCommodityAmountSuccessful(cartId :Int,amount:Double)
        fun commitCommoditySuccessful()
        fun showDistributorOffline()
        fun showCommodityInvalid()
        fun getCommodityDetailSuccessful(commodity: Commodity)
    }
}
