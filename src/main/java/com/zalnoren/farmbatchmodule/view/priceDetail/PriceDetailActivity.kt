/*
 * Builds on the shared H5 web page screen: after the base setup in initData, its WebView is made
 * pinch-zoomable and opens zoomed far out.
 */
package com.zalnoren.farmbatchmodule.view.priceDetail

import android.webkit.WebSettings
import android.webkit.WebView
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.basemodule.h5.H5Activity
import com.zalnoren.farmbatchmodule.R

class PriceDetailActivity<V : IBaseView, T : BasePresenter<V>> : H5Activity<V, T>() {

    override fun initData() {
        // The WebView is looked up only after the base setup has run.
        super.initData()
        val webView = findViewById<WebView>(R.id.webView)
        val webSetting: WebSettings = webView.settings
        //支持屏幕缩放
        webSetting.useWideViewPort = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSetting.displayZoomControls = false

        webView.setInitialScale(25) //为25%
    }
}
