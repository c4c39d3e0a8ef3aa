/*
 * Defines the order-detail MVP contract. The Presenter covers loading an order, fetching a
 * product's detail, cancelling, reading change records, confirming receipt and downloading an
 * invoice. The View declares the success callbacks, whose names line up with those operations, so
 * results are reported through them. downloadInvoice has no matching View callback.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.response.OrderChangeRecordResponse

object OrderDetailContract {
    interface View : IBaseView {

        /**
         * 获取订单详情成功
         */
        fun refreshOrder(order: Order?, type: Int)

        /**
         * 获取商品详情成功
         */
        fun getCommodityDetailSuccessful(commodity: Commodity)

        /**
         * 取消订单成功
         */
        fun cancelOrderSuccessful()

        /**
         * 获取单据修改记录成功
         */
        fun getOrderChangeRecordSuccessful(data: OrderChangeRecordResponse?)

        /**
         * 收货成功
         */
        fun receiptOrderSuccessful()

        /**
         * 线下支付
         */
        fun payOfflineSuccessful()

    }

    /**
     * Bound to this contract's View via IBasePresenter. getOrderDetail's type defaults to 0 when a
     * caller omits it.
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 获取订单详情
         */
        fun getOrderDetail(orderKey: String, type: Int = 0)

        /**
         * 获取商品详情
         */
        fun getCommodityDetail(commodity: Commodity)

        /**
         * 取消订单
         */
        fun orderCancel(id: String)

        /**
         * 获取单据修改记录
         */
        fun getOrderChangeRecord(id: Int)

        /**
         * 收货
         */
        fun receiptOrder(order: Order, data: List<Cart>?)

        /**
         * 下载发票
         */
        fun downloadInvoice(url: String)
    }
}
