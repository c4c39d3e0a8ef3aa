/*
 * Sends the staff add, edit and delete calls through the base presenter's httpRequest helper,
 * pairing each API call with a success callback. Each callback goes through mView?, so nothing is
 * notified when no view is attached.
 */
package com.zalnoren.farmbatchmodule.view.staffManageDetail

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.request.AddStaffRequest

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class StaffManageDetailPresenter : BasePresenter<StaffManageDetailContract.View>(), StaffManageDetailContract.Presenter {
    override fun addStaff(realName: String, phone: String, role: String) {
        httpRequest(
            HttpRequest.api.addStaff(AddStaffRequest(realName, phone, role)),
            { mView?.addStaffSuccessful() }
        )
    }

    /**
     * The role is sent as a text/plain request body. addStaff instead wraps its fields in an
     * AddStaffRequest.
     */
    override fun editStaff(uid: Int, role: String) {
        httpRequest(
            HttpRequest.api.editStaff(uid, role.toRequestBody("text/plain".toMediaTypeOrNull())),
            { mView?.editStaffSuccessful() }
        )
    }

    override fun deleteStaff(uid: Int) {
        httpRequest(
            HttpRequest.api.deleteStaff(uid),
            { mView?.deleteStaffSuccessful() }
        )
    }
}
