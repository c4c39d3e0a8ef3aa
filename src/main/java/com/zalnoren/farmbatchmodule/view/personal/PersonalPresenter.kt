/*
 * Backs the personal screen with the user cached by SpUtils. Each request is sent only when that
 * cache holds a user, and each result is delivered to the view only if one is still attached.
 */
package com.zalnoren.farmbatchmodule.view.personal

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.utils.SpUtils

class PersonalPresenter : BasePresenter<PersonalContract.View>(), PersonalContract.Presenter {

    override fun getUserInfo(): UserInfo? {
        return SpUtils.getUserInfo()
    }

    override fun getOrderCount() {
        val userInfo = SpUtils.getUserInfo()
        if (userInfo != null) {
            // No failure callback is given here, so an error never calls showOrderCount.
            httpRequest(HttpRequest.api.getOrderCount(), { data ->
                mView?.showOrderCount(data)
            })
        }
    }

    override fun getNotPayOrderAmount() {
        val userInfo = SpUtils.getUserInfo()
        if (userInfo != null) {
            val role = userInfo.role
            // A null role makes both checks false, so no request is made; a null amount in a
            // successful response reaches the view as 0.
            if (role?.contains(Role.MANAGER) == true || role?.contains(Role.FINANCE) == true) {
                // 角色包含1或4时才拉取未付款金额
                httpRequest(HttpRequest.api.getNotPayOrderAmount(), { data ->
                    mView?.showNotPayOrderAmount(data ?: 0)
                })
            }
        }
    }
}
