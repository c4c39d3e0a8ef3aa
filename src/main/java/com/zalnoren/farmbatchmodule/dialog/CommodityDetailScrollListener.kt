/*
 * Switches the detail header as scrolling passes the placeholder's measured height. Below that
 * point the close button shows, the title bar and back button hide, and the image loads with its
 * top corners rounded by corner. At or past it the title bar shows, close hides and the image
 * loads with only CenterCrop. Over the next 50 dp the back button fades out while the title bar
 * fades in.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.farmbatchmodule.R

internal class CommodityDetailScrollListener(
    private val root: View,
    private val corner: Float,
    private val owner: CommodityDetailContent,
    private val alertDialog: AlertDialog,
    private val anchorView: View
) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        val placeholder = root.findViewById<View>(R.id.placeholder)
        if (scrollY >= placeholder.measuredHeight) {
            anchorView.findViewById<ImageView>(R.id.ivLeftBack).visibility = View.VISIBLE
            root.findViewById<CustomTitleBar>(R.id.titleBar).apply {
                visibility = View.VISIBLE
            }
            root.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
            // The image is reloaded on every scroll event, not only when the threshold is crossed;
            // the else branch does the same.
            root.findViewById<ImageView>(R.id.commodityImage).loadImage(
                GlideApp.with(owner.owner.baseView.getContext()),
                owner.owner.commodity.image,
                CenterCrop()
            )

            // Example: with a 300 px placeholder and 50 dp as 150 px, scrollY 375 gives back alpha
            // 1 - 75/150 = 0.5 and title alpha 0.5. From 450 on they clamp to 0 and 1.
            anchorView.findViewById<ImageView>(R.id.ivLeftBack).alpha =
                (1f - (scrollY - placeholder.measuredHeight).toFloat() / CommonUtils.dp2px(
                    50f
                )).coerceAtLeast(0f)
            root.findViewById<CustomTitleBar>(R.id.titleBar).alpha =
                ((scrollY - placeholder.measuredHeight).toFloat() / CommonUtils.dp2px(
                    50f
                )).coerceAtMost(1f)
            // Hides the back button once it has fully faded, overriding the VISIBLE set above, so
            // it takes no touches at alpha 0.
            if (anchorView.findViewById<ImageView>(R.id.ivLeftBack).alpha > 0) {
                anchorView.findViewById<ImageView>(R.id.ivLeftBack).visibility =
                    View.VISIBLE
            } else {
                anchorView.findViewById<ImageView>(R.id.ivLeftBack).visibility =
                    View.GONE
            }
        } else {
            root.findViewById<CustomTitleBar>(R.id.titleBar).visibility = View.GONE
            anchorView.findViewById<ImageView>(R.id.ivLeftBack).visibility = View.GONE
            root.findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            root.findViewById<ImageView>(R.id.commodityImage).loadImage(
                GlideApp.with(owner.owner.baseView.getContext()),
                owner.owner.commodity.image, CenterCrop(),
                GranularRoundedCorners(corner, corner, 0f, 0f)
            )
        }
    }
}
