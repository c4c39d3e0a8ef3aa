/*
 * Pairs the address screen's view and presenter: the presenter's load calls return nothing and
 * deliver their results through the view's show methods.
 */
package com.zalnoren.farmbatchmodule.view.addressManage

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.ShippingAddress
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.request.ChangeAddressRequest

object AddressManageContract {
    interface View : IBaseView {
        fun showAreaData(data: Address?)
        fun showAddress(address: ShippingAddress?)
    }

    interface Presenter : IBasePresenter<View> {
        fun getAreaData()
        fun getAddress()
        /**
         * The only presenter call that answers directly instead of through the view.
         */
        fun getUserInfo() : UserInfo?
        fun saveAddress(request: ChangeAddressRequest)
    }
}
