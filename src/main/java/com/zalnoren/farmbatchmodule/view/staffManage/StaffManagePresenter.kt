/*
 * Fetches staff and passes them to the view without entries whose role exactly equals MANAGER. A
 * null success body becomes an empty list, and on error the view gets null and then the message.
 */
package com.zalnoren.farmbatchmodule.view.staffManage

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.http.HttpRequest

class StaffManagePresenter : BasePresenter<StaffManageContract.View>(),
    StaffManageContract.Presenter {

    override fun getStaffList() {
        httpRequest(HttpRequest.api.getStaffList(), { data ->
            mView?.showStaffList(data?.filter { it.role != Role.MANAGER } ?: emptyList())
        }, {
            mView?.showStaffList(null)
            mView?.showMessage(it?.message)
        }, false)
    }
}
