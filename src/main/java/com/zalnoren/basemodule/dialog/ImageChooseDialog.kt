package com.zalnoren.basemodule.dialog

import android.app.Activity
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zalnoren.basemodule.R
import com.zalnoren.basemodule.base.IBaseView

/**
 * Offers the album (up to maxSelectNum images) and the camera through PictureSelector; the result
 * comes back to the activity's onActivityResult with PictureConfig.CHOOSE_REQUEST or
 * PictureConfig.REQUEST_CAMERA.
 */
class ImageChooseDialog(private val activity: Activity, private val maxSelectNum: Int = 1) {

    fun show() {
        (activity as IBaseView).showDialog(R.layout.dialog_image_choose, true) { view, dialog ->
            view.findViewById<TextView>(R.id.tvAlbum).setOnClickListener {
                dialog.dismiss()
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(maxSelectNum.coerceAtLeast(1))
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            view.findViewById<TextView>(R.id.tvCamera).setOnClickListener {
                dialog.dismiss()
                PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                    .forResult(PictureConfig.REQUEST_CAMERA)
            }
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        }
    }
}
