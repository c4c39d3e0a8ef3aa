/*
 * Defines the staff-list contract: getStaffList answers through showStaffList, where null signals
 * failure.
 */
package com.zalnoren.farmbatchmodule.view.staffManage

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Staff

object StaffManageContract {
    interface View : IBaseView {
        fun showStaffList(data: List<Staff>?)
    }

    interface Presenter : IBasePresenter<View> {
        fun getStaffList()
    }
}
