/*
 * Defines both sides of the farm batch screen. The presenter exposes a token and three loading
 * calls, and reports their results through the View callbacks.
 */
package com.zalnoren.farmbatchmodule.view.farmBatch

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.UserInfo

object FarmBatchContract {
    interface View : IBaseView {
        fun getUserInfoSuccessful(userInfo: UserInfo)
        fun getUserInfoFailed()
        fun showCartAmount(amount: Double)
        fun showCartList(data: List<Cart>?)
    }

    interface Presenter : IBasePresenter<View> {
        val token: String
        fun getUserInfo()
        fun getCartAmount(merId: Int)
        fun getCartList()
    }
}
