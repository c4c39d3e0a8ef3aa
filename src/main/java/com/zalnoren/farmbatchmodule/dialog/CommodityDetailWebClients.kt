package com.zalnoren.farmbatchmodule.dialog

import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps the description's pages in the dialog's WebView. */
internal class CommodityDetailWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Every link, whatever its scheme, loads in this same view, and returning true keeps
        // WebView from also handling it.
        view.loadUrl(request.url.toString())
        return true
    }
}

/** The description's WebView runs its scripts with the default dialogs. */
internal class CommodityDetailWebChromeClient : WebChromeClient()
