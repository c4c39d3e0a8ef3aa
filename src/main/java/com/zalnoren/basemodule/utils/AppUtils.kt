/*
 * Hands images to the system gallery: it either registers a saved file with the media store or
 * opens an image picker from a view.
 */
package com.zalnoren.basemodule.utils

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.zalnoren.basemodule.MyApplication
import com.zalnoren.basemodule.base.IBaseView
import java.io.File

object AppUtils {
    fun saveImageToGallery(file: String) {
        val contentResolver = MyApplication.instance.contentResolver
        // The title is the file name after the last separator, e.g. b.jpg for /a/b.jpg.
        MediaStore.Images.Media.insertImage(
            contentResolver,
            file,
            file.split(File.separator).last(),
            null
        )
        val uri = Uri.fromFile(File(file))
        MyApplication.instance.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }

    fun openAlbum(baseView: IBaseView) {
        try {
            val gallery = Intent(Intent.ACTION_GET_CONTENT)
            gallery.type = "image/*"
            // When no app can handle the picker, the failure is caught and a message is shown
            // instead.
            baseView.getContext().startActivity(gallery)
        } catch (ex: Exception) {
            baseView.showMessage("未安装相册应用")
        }
    }
}
