/*
 * Pairs the staff detail screen's View callbacks with its Presenter requests. Each add, edit and
 * delete request has a matching success callback on View, and role is the comma-joined role keys.
 */
package com.zalnoren.farmbatchmodule.view.staffManageDetail

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

object StaffManageDetailContract {

    interface View : IBaseView {
        fun addStaffSuccessful()
        fun editStaffSuccessful()
        fun deleteStaffSuccessful()
    }

    interface Presenter : IBasePresenter<View> {
        fun addStaff(realName: String, phone: String, role: String)
        fun editStaff(uid: Int, role: String)
        fun deleteStaff(uid: Int)
    }
}
