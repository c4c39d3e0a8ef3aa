/*
 * Contract for the personal screen: the presenter fetches order counts per status and, for some
 * roles, the unpaid order amount, and pushes them to the view.
 */
package com.zalnoren.farmbatchmodule.view.personal

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.UserInfo

object PersonalContract {

    interface View : IBaseView {

        /**
         * 展示封装好的订单数量
         */
        fun showOrderCount(data: Map<String, Int>?)

        /**
         * Always receives a number, because the presenter turns a missing amount into 0.
         */
        fun showNotPayOrderAmount(amount: Int)

    }

    interface Presenter : IBasePresenter<PersonalContract.View> {

        /**
         * 获取 各个状态订单的数量 的接口
         */
        fun getOrderCount()

        fun getNotPayOrderAmount()

        fun getUserInfo(): UserInfo?

    }

}
