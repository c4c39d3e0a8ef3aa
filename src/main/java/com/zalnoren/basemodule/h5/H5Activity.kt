/*
 * Hosts a WebView with JavaScript and DOM storage on. initView sets up the title bar and the
 * client, then initData loads either the url extra or the content extra wrapped by
 * CommonUtils.getHtmlData. When no title extra is given, each finished page's own title fills the
 * bar. Back walks the WebView's history before it closes the screen.
 */
package com.zalnoren.basemodule.h5

import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalnoren.basemodule.R
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.widget.CustomTitleBar

/**
 * Web page screen: shows the extra "url", else the extra "title" with the HTML "content".
 * Open and generic so that other web screens can extend it.
 */
open class H5Activity<V : IBaseView, T : BasePresenter<V>> : BaseActivity<V, T>() {

    /**
     * The base presenter is cast to T without a check. A subclass whose T is a narrower presenter
     * has to override mPresenter, or code that uses it as that type fails with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override var mPresenter: T = BasePresenter<V>() as T

    override fun layoutResId() = R.layout.activity_h5

    override fun initView() {
        val titleBar = findViewById<CustomTitleBar>(R.id.titleBar)
        titleBar.addBackListener { finishWithAnim() }
        titleBar.setTitle(intent.getStringExtra("title") ?: "")
        findViewById<WebView>(R.id.webView).run {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    // The extra is read again for every finished page, so a caller's title always
                    // wins over the page title, even after navigating within the view.
                    if (intent.getStringExtra("title") == null) titleBar.setTitle(view.title ?: "")
                }
            }
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        val webView = findViewById<WebView>(R.id.webView)
        val url = intent.getStringExtra("url")
        // An empty url counts as missing and falls back to content. When content is missing too,
        // an empty document is loaded.
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        } else {
            webView.loadDataWithBaseURL(
                null, CommonUtils.getHtmlData(intent.getStringExtra("content") ?: ""),
                "text/html", "utf-8", null
            )
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        // Each back press first consumes one step of web history, and only closes the screen once
        // nothing is left to go back to.
        if (webView.canGoBack()) webView.goBack() else finishWithAnim()
    }
}
