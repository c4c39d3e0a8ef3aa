/*
 * Pairs the user info screen with its presenter. The activity calls presenter methods, and
 * uploadSuccessful and logoffSuccessful report asynchronous results back to the view.
 */
package com.zalnoren.farmbatchmodule.view.userInfo

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.UserInfo

object UserInfoContract {
    interface Presenter : IBasePresenter<View> {
        fun uploadImages(imagePath: String)
        fun getUserInfo(): UserInfo?
        fun editUserInfo(avatar: String, nickname: String)
        fun logout()
        fun logoff()
    }

    interface View : IBaseView {
        fun uploadSuccessful(data: String)
        fun logoffSuccessful()
    }
}
