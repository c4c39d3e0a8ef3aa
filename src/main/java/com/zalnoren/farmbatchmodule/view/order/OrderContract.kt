/*
 * Declares the calls between the order list view and its presenter, covering order loading by type
 * and page with an optional paid value, user info and buy-again.
 */
package com.zalnoren.farmbatchmodule.view.order

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.entity.UserInfo

/**
 * @Description: 订单列表
 */
object OrderContract {
    interface View : IBaseView {
        fun showOrderList(data: List<Order>?)
        fun buyAgainSuccessful()
    }

    interface Presenter :
        IBasePresenter<View> {
        fun getUserInfo(): UserInfo?
        fun getOrderList(type: Int, page: Int, paid: Int? = null)
        fun buyAgain(key: String, merId: Int)
    }
}
