/*
 * Gathers app-wide helpers around one shared preference store named app: getters and setters for
 * the login token, last account, agreement flag and hot keyword, plus unit conversion, a
 * confirm-then-dial flow and an HTML page wrapper. The token written by setToken is what
 * CustomInterceptor reads on each request, and clearLoginInfo removes it, so later requests carry
 * no Authorization header.
 */
package com.zalnoren.basemodule.utils

import android.widget.TextView
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.zalnoren.basemodule.MyApplication
import com.zalnoren.basemodule.R
import com.zalnoren.basemodule.base.IBaseView

object CommonUtils {
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10dp at density 2.75 gives
     * 28.
     */
    fun dp2px(dpValue: Float) =
        (dpValue * MyApplication.instance.resources.displayMetrics.density + 0.5f).toInt()

    val globalSp: SPUtils = SPUtils.getInstance("app")

    fun setToken(token: String) {
        globalSp.put("token", token)
    }

    //获取登录token （本地存储）
    val token: String
        get() = globalSp.getString("token")

    fun setLastAccount(username: String) {
        globalSp.put("account", username)
    }

    //获取上次登录用户名 （本地存储）
    val lastAccount: String
        get() = globalSp.getString("account")

    fun setAcceptAgreement() {
        globalSp.put("acceptAgreement", true)
    }

    //获查看app是否接受或已经查看服务协议
    fun isAcceptAgreement() = globalSp.getBoolean("acceptAgreement")

    fun setHotKeyword(keyword: String) {
        globalSp.put("hotKeyword", keyword)
    }

    //获取热搜关键词
    val hotKeyword: String
        get() = globalSp.getString("hotKeyword")

    /**
     * Only token and userInfo are removed; the last account, agreement flag and hot keyword
     * survive this call.
     */
    fun clearLoginInfo() {
        globalSp.remove("token")
        globalSp.remove("userInfo")
    }

    fun call(baseView: IBaseView, phone: String) {
        // Confirming dismisses the dialog first and then asks for the phone permission; the call
        // starts only when permission is granted, and a failure to start it is silently ignored.
        baseView.showDialog(R.layout.dialog_common, true) { view, alertDialog ->
            view.findViewById<TextView>(R.id.tvTitle).text = "提示"
            view.findViewById<TextView>(R.id.tvMessage).text = "是否拨打电话：$phone?"
            val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
            baseView.addClick(tvConfirm) {
                alertDialog.dismiss()
                //拨打电话
                PermissionUtils.permission(PermissionConstants.PHONE)
                    .callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            try {
                                baseView.getContext().startActivity(IntentUtils.getCallIntent(phone))
                            } catch (ignored: Exception) {
                            }
                        }

                        override fun onDenied() {
                            baseView.showMessage("未授予权限")
                        }
                    })
                    .request()
            }
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { alertDialog.dismiss() }
        }
    }

    fun getHtmlData(bodyHTML: String): String {
        // The viewport and CSS make images fit the screen width and remove default margins.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>$bodyHTML</body></html>"
    }
}
