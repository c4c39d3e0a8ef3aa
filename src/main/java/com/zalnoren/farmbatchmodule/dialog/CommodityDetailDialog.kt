/*
 * Opens a commodity's detail dialog through the base view and updates its cart counters. show
 * keeps the returned AlertDialog, which is built with a CommodityDetailContent that points back to
 * this object. Both update methods change views only while that reference is set and the dialog is
 * showing; otherwise they do nothing.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.view.View
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.basemodule.event.CartEvent
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R
import org.greenrobot.eventbus.EventBus

/**
 * 商品详情
 */
class CommodityDetailDialog constructor(
    val baseView: IBaseView,
    val commodity: Commodity
) {

    private val webChromeClient = CommodityDetailWebChromeClient()
    private val webViewClient = CommodityDetailWebViewClient()

    internal var dialog: AlertDialog? = null

    /**
     * Counts adds made through addCommodityInCartSuccessful; show does not reset it.
     */
    internal var amount = 0


    fun show(
        userInfo: UserInfo?,
        hideBottom: Boolean,
        inCartNum: Double? = null,
        onClick: ((CommodityDetailDialog) -> Unit)? = null
    ) {
        dialog = baseView.showDialog(
            R.layout.dialog_commodity_detail, true, initView = CommodityDetailContent(
                this, userInfo, inCartNum, hideBottom, onClick
            )
        )
    }

    fun changeCommodityAmount(amount: Double) {
        if (null != dialog && dialog!!.isShowing) {
            dialog?.findViewById<TextView>(R.id.tvCartAmount)?.apply {
                visibility = View.VISIBLE
                // Truncates, so 2.7 shows as 2.
                text = amount.toInt().toString()
            }
        }
    }

    fun addCommodityInCartSuccessful() {
        // Posted even when no dialog is showing; only the label update needs the dialog.
        EventBus.getDefault().post(CartEvent(CartEvent.Refresh))
        if (null != dialog && dialog!!.isShowing) {
            dialog?.findViewById<TextView>(R.id.tvAddToCart)?.apply {
                // Counted only when the label view exists; from 2 the label becomes the
                // purchase-list text plus (3).
                amount++
                text =
                    "${baseView.getContext().getString(R.string.add_to_purchase_list)}($amount)"
            }
        }
    }

    internal fun initWebView(webView: WebView) {

        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener { true }
        webView.webChromeClient = webChromeClient
        webView.webViewClient = webViewClient
        val webSettings = webView.settings
        //设置支持js脚本
        webSettings.javaScriptEnabled = true
        //打开本地缓存提供JS调用
        webSettings.domStorageEnabled = true
        // An https page loads no http resources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSettings.mediaPlaybackRequiresUserGesture = false
    }
}
