/*
 * Shows the current user's profile and drives avatar changes, logout and account cancellation.
 * initView reads the user once from the presenter, and initData renders that stored userInfo.
 * Tapping the image row opens ImageChooseDialog, and the picked image returns through
 * onActivityResult. Its path goes to uploadImages, and uploadSuccessful reloads the portrait with
 * the returned string. Logout navigates right after calling the presenter. Cancellation waits for
 * logoffSuccessful, which clears stored login info before navigating.
 */
package com.zalnoren.farmbatchmodule.view.userInfo

import android.content.Intent
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.dialog.ImageChooseDialog
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.router.Router
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : BaseActivity<UserInfoContract.View, UserInfoPresenter>(), UserInfoContract.View {

    override var mPresenter: UserInfoPresenter = UserInfoPresenter()
    private var userInfo: UserInfo? = null
    override fun layoutResId(): Int = R.layout.activity_user_info

    override fun initView() {
        userInfo = mPresenter.getUserInfo()
        (titleBar as CustomTitleBar).run {
            setTitle("个人信息管理")
            addBackListener { this@UserInfoActivity.finishWithAnim() }
            // The comparison with false shows the option only when the role is known and lacks
            // MANAGER. If userInfo or role is null, the result is null, so no option is added.
            if (userInfo?.role?.contains(Role.MANAGER) == false) {
                addOptionOne("注销") {
                    showWithdrawDialog()
                }
            }
        }
    }

    override fun initListener() {
        addClick(imageLayout) {
            ImageChooseDialog(this).show()
        }
        addClick(logout) {
            showDialog(R.layout.dialog_common, true) { view, alertDialog ->
                view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.quit)
                view.findViewById<TextView>(R.id.tvMessage).text = getString(R.string.confirm_logout_or_not)
                view.findViewById<TextView>(R.id.tvConfirm).text = getString(R.string.confirm_logout)
                view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    alertDialog.dismiss()
                }
                addClick(view.findViewById<TextView>(R.id.tvConfirm)) {
                    alertDialog.dismiss()
                    // Navigation does not wait for any logout result. It follows the presenter
                    // call at once.
                    mPresenter.logout()
                    startActivity(Intent(Router.FarmBatchAction))
                    overridePendingTransition(0, 0)
                }
            }
        }
    }

    override fun initData() {
        ivPortrait.loadImage(
            GlideApp.with(this),
            userInfo?.avatar ?: R.mipmap.iv_round_icon,
            CenterCrop(), RoundedCorners(CommonUtils.dp2px(29F))
        )
        tvName.text = userInfo?.realName
        tvPhone.text = userInfo?.username
        tvBusiness.text = userInfo?.companyName
    }

    // The returned string is loaded straight as the image source, with the same crop and rounding
    // as initData.
    override fun uploadSuccessful(data: String) {
        ivPortrait.loadImage(
            GlideApp.with(this),
            data,
            CenterCrop(), RoundedCorners(CommonUtils.dp2px(29F))
        )
    }

    override fun logoffSuccessful() {
        // Login info is cleared here, only after the server reports success, rather than when the
        // confirm button is tapped.
        CommonUtils.clearLoginInfo()
        startActivity(Intent(Router.FarmBatchAction))
        // Passing 0 and 0 suppresses the transition animation for the jump.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and non-OK results are ignored.
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == 909)) {
            PictureSelector.obtainMultipleResult(data).apply {
                if (isNotEmpty()) {
                    // Only the first selected item is used. Its path is picked in this order:
                    // compressed, then Android Q path, then path, then realPath.
                    first().run { mPresenter.uploadImages(compressPath ?: androidQToPath ?: path ?: realPath) }
                }
            }
        }
    }

    // Confirming only dismisses the dialog and calls logoff; clearing and navigation happen later
    // in logoffSuccessful.
    private fun showWithdrawDialog() {
        showDialog(R.layout.dialog_common, false) { view, alertDialog ->
            view.findViewById<TextView>(R.id.tvTitle).text = "退出公司并注销账号"
            view.findViewById<TextView>(R.id.tvMessage).text = "注销后您将失去所有账号权限，请谨慎操作"
            view.findViewById<TextView>(R.id.tvCancel).run {
                text = "点错了"
                setOnClickListener {
                    alertDialog.dismiss()
                }
            }
            view.findViewById<TextView>(R.id.tvConfirm).run {
                text = "确定注销"
                addClick(this) {
                    alertDialog.dismiss()
                    mPresenter.logoff()
                }
            }
        }
    }
}
