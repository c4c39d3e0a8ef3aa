package com.zalnoren.basemodule.extend

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.zalnoren.basemodule.GlideRequests

/**
 * Loads a url, file, uri or resource id into the view, applying the transformations in order;
 * errorResId, when given, is shown if the load fails.
 */
fun ImageView.loadImage(
    glideRequests: GlideRequests,
    model: Any?,
    vararg transformations: Transformation<Bitmap>,
    errorResId: Int = 0
) {
    var request = glideRequests.load(model)
    // MultiTransformation applies them in the order given, e.g. CenterCrop first and then rounded
    // corners.
    if (transformations.isNotEmpty()) request = request.transform(MultiTransformation(*transformations))
    // 0 means no error image, since 0 is never a valid resource id.
    if (errorResId != 0) request = request.error(errorResId)
    request.into(this)
}
