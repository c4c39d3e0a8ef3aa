/*
 * A full-screen alert shows a title and message taken from the launching intent. When the code
 * marks a role change, the message is rewritten to compare the new roles with the stored ones.
 * Data setup clears login info. The back key is ignored, and the confirm button opens the
 * FarmBatchAction route without animation, then finishes.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.content.Intent
import android.view.WindowManager
import android.widget.TextView
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.basemodule.data.ErrorCode
import com.zalnoren.basemodule.router.Router
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.R

class AlertActivity<V : IBaseView, T : BasePresenter<V>> : BaseActivity<V, T>() {

    override var mPresenter: T = BasePresenter<V>() as T

    override fun layoutResId() = R.layout.activity_alert

    override fun initView() {
        // Setting both window dimensions to MATCH_PARENT makes the alert cover the whole screen.
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        val title = intent.extras?.getString("title")
        var msg = intent.extras?.getString("message") ?: ""
        // getInt returns 0 for a missing key, so code is null only when the intent has no extras.
        val code = intent.extras?.getInt("code")
        if (code != null && code == ErrorCode.Authority_Change) {
            msg = getAuthorityChangeMessage(msg)
        }
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvMessage).text = msg
    }

    override fun initListener() {
        addClick(findViewById<TextView>(R.id.tvConfirm)) {
            // The zero animation ids turn off the transition between this alert and the routed
            // screen.
            startActivity(Intent(Router.FarmBatchAction))
            overridePendingTransition(0, 0)
            finish()
        }
    }

    override fun initData() {
        CommonUtils.clearLoginInfo()
    }

    /**
     * 获取权限变更信息
     */
    private fun getAuthorityChangeMessage(message: String): String {
        // The incoming message is read as the new comma-separated role list, and the stored user
        // role is the old one (an empty list if there is no user info).
        val newAuthority = message.split(",")
        val oldAuthority = SpUtils.getUserInfo()?.role?.split(",") ?: listOf()
        val impowerList = mutableListOf<String>()
        val removeList = mutableListOf<String>()
        // For example, new roles A,B and old roles B,C give granted A and removed C, which yields
        // 您新增了<name of A>权限，被取消了<name of C>权限.
        newAuthority.forEach {
            if (!oldAuthority.contains(it)) {
                impowerList.add(it)
            }
        }
        oldAuthority.forEach {
            if (!newAuthority.contains(it)) {
                removeList.add(it)
            }
        }

        // If no role was granted or removed, only 您 is returned.
        return "您" +
                // 新增权限
                if (impowerList.isNotEmpty()) {
                    StringBuilder("新增了").apply {
                        impowerList.forEach {
                            append(Role.getRoleName(it))
                            append("、")
                        }
                        // This drops the trailing 、 after the last name; the list is non-empty in
                        // this branch, so there is always one to drop.
                        delete(length - 1, length)
                        append("权限${if (removeList.isNotEmpty()) "，" else ""}")
                    }.toString()
                } else {
                    ""
                } +
                // 被取消权限
                if (removeList.isNotEmpty()) {
                    StringBuilder("被取消了").apply {
                        removeList.forEach {
                            append(Role.getRoleName(it))
                            append("、")
                        }
                        delete(length - 1, length)
                        append("权限")
                    }.toString()
                } else {
                    ""
                }
    }

    /**
     * The empty body does not call super, so back does not close the alert; only confirm does.
     */
    override fun onBackPressed() {

    }
}
