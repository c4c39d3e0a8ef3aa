/*
 * Sends login and verification-code requests through BasePresenter's httpRequest and turns each
 * outcome into a call on the attached view, which may be null. Login saves the account and token
 * only when the response carries a non-empty token.
 */
package com.zalnoren.farmbatchmodule.view.login

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.data.Result
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.request.LoginRequest
import com.zalnoren.datamodule.response.LoginResponse

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter{
    override fun login(account: String, code: String) {
        httpRequest(
            HttpRequest.api.login(
                LoginRequest(
                    account, code
                )
            ),
            { responseData: LoginResponse? ->
                if (!responseData?.token.isNullOrEmpty()) {
                    // 记住上一个登录的账号
                    CommonUtils.setLastAccount(account)
                    // 存储token
                    CommonUtils.setToken(responseData!!.token!!)
                    // 跳转页面
                    mView?.loginSuccessful()
                } else {
                    // A successful response without a token goes to showMessage rather than
                    // loginFailed.
                    mView?.showMessage("token获取失败")
                }

            },
            { result: Result<LoginResponse>? ->
                // 展示错误信息
                mView?.loginFailed(result?.message?: "数据获取失败")
            }
        )
    }

    override fun getVerifyCode(phone: String) {
        // The phone number is sent as a single-entry map under "phone". A failure without msg
        // passes an empty string, which the view ignores.
        httpRequest(HttpRequest.api.getVerifyCode(mapOf("phone" to phone)),
            {

                mView?.getVerifySuccessful()},
            {result ->
                mView?.getVerifyFailed(result?.msg?:"")
            })
    }

    override fun getLastAccount(): String {
        return CommonUtils.lastAccount
    }
}
