/*
 * Handles the user-profile screen's actions by reading the cached user from SpUtils, uploading a
 * chosen image as a multipart form part, and passing the returned link to editUserInfo. That call
 * updates the cached avatar once the server accepts the edit. Results go back through the nullable
 * mView, so calls made after the view is detached do nothing on screen.
 */
package com.zalnoren.farmbatchmodule.view.userInfo

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.utils.SpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class UserInfoPresenter: BasePresenter<UserInfoContract.View>(), UserInfoContract.Presenter {
    override fun getUserInfo(): UserInfo? {
        return SpUtils.getUserInfo()
    }

    override fun uploadImages(imagePath: String) {
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        val file = File(imagePath)
        val body = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val filePath = file.name
        // The single part is named "file" and carries only the file's base name, not its full
        // path.
        builder.addFormDataPart("file", filePath, body)
        val parts = builder.build().parts
        mView?.showLoading("上传中...")
        val disposable = HttpRequest.api.uploadFiles(parts)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView?.hideLoading()
                // If the response has a null link, only the loader is hidden, and neither success
                // nor an error is shown.
                it.link?.let { path ->
                    // Save the uploaded link as the new avatar
                    editUserInfo(path, "")
                    mView?.uploadSuccessful(path)
                }
            }, {
                mView?.hideLoading()
                mView?.showMessage("上传失败")
            })
        addDisposable(disposable)
    }

    override fun editUserInfo(avatar: String, nickname: String) {
        val params = mapOf("avatar" to avatar, "nickname" to nickname)
        httpRequest(HttpRequest.api.editUserInfo(params), {
            // Only the avatar is written back to the cached user. If no user is cached, nothing is
            // saved locally.
            SpUtils.getUserInfo()?.run {
                this.avatar = avatar
                SpUtils.setUserInfo(this)
            }
        })
    }

    override fun logout() {
        CommonUtils.clearLoginInfo()
    }

    override fun logoff() {
        httpRequest(HttpRequest.api.logoffAccount(), {
            mView?.logoffSuccessful()
        })
    }

}
