/*
 * Pairs a view with a presenter for the invoice order screen. The presenter reads the user, loads
 * orders by payment id and reorders, then answers through the view's two callbacks.
 */
package com.zalnoren.farmbatchmodule.view.invoiceOrder

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.entity.UserInfo

object InvoiceOrderContract {

    /**
     * showInvoiceOrderList can receive null, which the presenter sends when the request fails.
     */
    interface View: IBaseView {

        /**
         * 显示订单列表
         */
        fun showInvoiceOrderList(data: List<Order>?)

        /**
         * 再次购买成功
         */
        fun buyAgainSuccessful()
    }

    interface Presenter: IBasePresenter<View> {

        /**
         * 获取用户信息
         */
        fun getUserInfo(): UserInfo?

        /**
         * 获取订单列表
         */
        fun getInvoiceOrderList(payId: Int)

        /**
         * 再次购买
         */
        fun buyAgain(key: String, merId: Int)
    }
}
