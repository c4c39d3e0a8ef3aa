/*
 * Shows a choice dialog through the host activity's IBaseView.showDialog, and each row starts
 * PictureSelector for the album or the camera, with GlideEngine loading the picker's images. The
 * host must implement IBaseView, because show casts the activity to it. The picker's result goes
 * to that activity, never to this class. Each row dismisses the dialog before it starts the
 * picker.
 */
package com.zalnoren.basemodule.dialog

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.R
import com.zalnoren.basemodule.base.IBaseView

/**
 * Offers the album (up to maxSelectNum images) and the camera through PictureSelector; the result
 * comes back to the activity's onActivityResult with PictureConfig.CHOOSE_REQUEST or
 * PictureConfig.REQUEST_CAMERA.
 */
class ImageChooseDialog(private val activity: Activity, private val maxSelectNum: Int = 1) {

    /**
     * The cast fails with ClassCastException when the activity does not implement IBaseView.
     */
    fun show() {
        (activity as IBaseView).showDialog(R.layout.dialog_image_choose, true) { view, dialog ->
            view.findViewById<TextView>(R.id.tvAlbum).setOnClickListener {
                dialog.dismiss()
                // coerceAtLeast(1) turns a maxSelectNum of 0 or below into 1, so
                // ImageChooseDialog(activity, 0) still opens the album with a limit of one image.
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine)
                    .maxSelectNum(maxSelectNum.coerceAtLeast(1))
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            view.findViewById<TextView>(R.id.tvCamera).setOnClickListener {
                dialog.dismiss()
                // The camera sets no count and answers with REQUEST_CAMERA, so the activity's
                // onActivityResult has to handle both request codes.
                PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine)
                    .forResult(PictureConfig.REQUEST_CAMERA)
            }
            // Cancel only closes the dialog and starts nothing.
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
        }
    }
}

/** The picker's thumbnails and previews, loaded through Glide. */
private object GlideEngine : ImageEngine {
    /**
     * Every other load in this engine delegates here, so all picker images use the same plain
     * Glide load with no transformation.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        GlideApp.with(context).load(url).into(imageView)
    }

    /**
     * The long-image view and the callback are ignored: long images load into the ordinary
     * imageView, and this method never calls the callback.
     */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) = loadImage(context, url, imageView)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)
}
