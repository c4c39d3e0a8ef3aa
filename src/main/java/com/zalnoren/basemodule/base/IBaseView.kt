package com.zalnoren.basemodule.base

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.zalnoren.basemodule.R

/**
 * Callbacks are posted to the main thread, so view methods run on it; showLoading and hideLoading
 * come in pairs.
 */
interface IBaseView {
    /**
     * get the context of the view where presenter attached to
     */
    fun getContext(): Context

    /**
     * Show loading dialog
     */
    fun showLoading(msg: String = "加载中...")

    /**
     * hide the loading dialog
     */
    fun hideLoading()

    /**
     * show dialog
     */
    fun showDialog(
        @LayoutRes layout: Int,
        cancelable: Boolean,
        theme: Int = R.style.dialog,
        initView: (View, AlertDialog) -> Unit
    ): AlertDialog?

    /**
     * add click listener
     */
    fun addClick(view: View, onClick: () -> Unit)

    /**
     * show a message
     */
    fun showMessage(msg: String?)

}
