/*
 * Declares the requests the login screen makes and the callbacks the presenter sends back. Login
 * and code requests each get a success and a failure method on View.
 */
package com.zalnoren.farmbatchmodule.view.login

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

/**
 * 登录页
 */
object LoginContract {
    interface Presenter : IBasePresenter<View> {
        fun login(account: String, code: String)
        fun getVerifyCode(phone: String)
        fun getLastAccount() : String
    }

    interface View : IBaseView {
        fun loginSuccessful()
        fun getVerifySuccessful()
        fun loginFailed(msg : String)
        fun getVerifyFailed(msg : String)
    }
}
