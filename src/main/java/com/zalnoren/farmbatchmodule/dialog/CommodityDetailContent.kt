/*
 * Serves as the content callback of the commodity dialog. Invoked with the inflated root and its
 * AlertDialog, it fills the views from owner.commodity and wires the close, dismiss, scroll,
 * add-to-cart and go-to-cart handlers. Each handler is given this content, the dialog and the
 * root, so they all reach the owner and its commodity through this object. The title bar starts
 * hidden, and the bottom bar and cart badge depend on the constructor's flags.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R

/**
 * Fills dialog_commodity_detail: the picture, name, price and description of the commodity, the
 * count already in the cart, the add-to-cart and go-to-cart buttons (hidden with hideBottom), and
 * the close buttons.
 */
internal class CommodityDetailContent(
    val owner: CommodityDetailDialog,
    private val userInfo: UserInfo?,
    private val inCartNum: Double?,
    private val hideBottom: Boolean,
    private val onClick: ((CommodityDetailDialog) -> Unit)?
) : (View, AlertDialog) -> Unit {

    override fun invoke(root: View, alertDialog: AlertDialog) {
        val commodity = owner.commodity
        // 8 dp converted to pixels is used both for the image's rounding and by the scroll
        // listener, so the two stay consistent.
        val corner = CommonUtils.dp2px(8f).toFloat()
        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded. CenterCrop runs first, and the cropped bitmap is then
        // rounded.
        root.findViewById<ImageView>(R.id.commodityImage).loadImage(
            GlideApp.with(owner.baseView.getContext()), commodity.image, CenterCrop(),
            GranularRoundedCorners(corner, corner, 0f, 0f)
        )
        root.findViewById<TextView>(R.id.commodityName).text = commodity.storeName
        root.findViewById<TextView>(R.id.tvCommodityPrice).text = PriceUtils.toPriceStr(commodity.pricePs)
        // A unit of "kg" gives " /kg" after the price. A null or empty unit shows nothing.
        root.findViewById<TextView>(R.id.tvUnitName).text =
            if (commodity.unitName.isNullOrEmpty()) "" else " /${commodity.unitName}"
        root.findViewById<WebView>(R.id.webView).let {
            // The owner prepares the WebView before the description HTML is loaded into it.
            owner.initWebView(it)
            it.loadDataWithBaseURL(null, CommonUtils.getHtmlData(commodity.description ?: ""), "text/html", "utf-8", null)
        }

        // The close icon, left back, title bar back and placeholder each get their own
        // CommodityDetailCloseClick over the same dialog and root.
        root.findViewById<View>(R.id.ivClose).setOnClickListener(CommodityDetailCloseClick(this, alertDialog, root))
        root.findViewById<View>(R.id.ivLeftBack).setOnClickListener(CommodityDetailCloseClick(this, alertDialog, root))
        root.findViewById<CustomTitleBar>(R.id.titleBar).apply {
            setTitle(commodity.storeName ?: "")
            addBackListener(CommodityDetailCloseClick(this@CommodityDetailContent, alertDialog, root))
            // The title bar is wired but starts hidden.
            visibility = View.GONE
        }
        root.findViewById<View>(R.id.placeholder).setOnClickListener(CommodityDetailCloseClick(this, alertDialog, root))
        // The dismiss handler is set on the dialog itself, so it also runs when the dialog closes
        // some other way than through these views.
        alertDialog.setOnDismissListener(CommodityDetailDismissHandler(this, alertDialog, root))

        root.findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(CommodityDetailScrollListener(root, corner, this, alertDialog, root))
        // Posted, so the runnable runs on a later main-loop turn, after the root has been attached
        // and laid out.
        root.post(CommodityDetailPlaceholderRunnable(root))

        root.findViewById<View>(R.id.bottomLayout).visibility = if (hideBottom) View.GONE else View.VISIBLE
        root.findViewById<TextView>(R.id.tvCartAmount).apply {
            // A null or zero count hides the badge. The number is truncated, so 2.7 shows "2", and
            // 0.5 keeps the badge visible but shows "0".
            visibility = if ((inCartNum ?: 0.0) > 0) View.VISIBLE else View.GONE
            text = (inCartNum ?: 0.0).toInt().toString()
        }
        // Without onClick, the add-to-cart button gets no handler at all.
        onClick?.let { action ->
            owner.baseView.addClick(root.findViewById(R.id.tvAddToCart)) {
                CommodityDetailAddToCartClick(action, root, this, alertDialog, root).invoke()
            }
        }
        // addClick on the base view is used here, like add-to-cart, instead of a plain listener.
        owner.baseView.addClick(root.findViewById(R.id.cartLayout)) {
            CommodityDetailGoToCartClick(this, alertDialog, root).invoke()
        }
    }
}
