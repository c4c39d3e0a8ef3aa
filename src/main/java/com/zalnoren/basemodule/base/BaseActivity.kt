/*
 * Base for MVP screens. In onCreate it attaches the presenter with a per-screen
 * CompositeDisposable, sets the layout, then calls initView, initListener and initData in that
 * order, so listeners and data loading can rely on views already existing. Throttled clicks feed
 * the same disposable, and every shown dialog is tracked in a list. In onDestroy the presenter is
 * detached, the disposable is disposed and dialogs still open are dismissed. Sizes follow a 375 dp
 * wide design through AutoSize.
 */
package com.zalnoren.basemodule.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding3.view.clicks
import com.zalnoren.basemodule.R
import com.zalnoren.basemodule.extend.finishWithAnim

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseActivity<V : IBaseView, T : BasePresenter<V>> : AppCompatActivity(), CustomAdapt, IBaseView {

    /**
     * Stays null when onCreate returns early on a restore, and then addDisposable silently drops
     * what it is given.
     */
    private var compositeDisposable: CompositeDisposable? = null
    abstract var mPresenter: T
    private var loadingDialog: AlertDialog? = null
    private val dialogs = mutableListOf<AlertDialog>()
    override fun getContext(): Context = this

    protected abstract fun initView()
    protected abstract fun initData()
    protected abstract fun layoutResId(): Int
    protected abstract fun initListener()
    override fun isBaseOnWidth() = true
    /**
     * AutoSize makes the screen width equal 375 dp: a 1080 px wide screen gets a density of 1080 /
     * 375 = 2.88.
     */
    override fun getSizeInDp() = 375f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system recreated the screen, so the whole app is relaunched
        // and none of the setup below runs for this instance.
        if (savedInstanceState != null) {
            //被系统回收后重新启动APP
            AppUtils.relaunchApp(true)
            return
        }
        compositeDisposable = CompositeDisposable()
        @Suppress("UNCHECKED_CAST")
        mPresenter.attachView(this as V, compositeDisposable!!)
        setContentView(layoutResId())
        setRootViewClickable()
        initView()
        initListener()
        initData()
    }

    private fun setRootViewClickable() {
        // Taps on empty space in the content root hide the soft keyboard.
        window.decorView.findViewById<FrameLayout>(android.R.id.content).setOnClickListener { KeyboardUtils.hideSoftInput(this) }
    }


    protected fun addDisposable(disposable: Disposable) {
        compositeDisposable?.add(disposable)
    }

    /**
     * Extension form of addClick for views of this screen.
     */
    @JvmName("addViewClick")
    fun View.addClick(onClick: () -> Unit) = addClick(this, onClick)

    /**
     * throttleFirst lets the first click through and drops any other within 500 ms, so taps at 0
     * ms and 300 ms run onClick once.
     */
    override fun addClick(view: View, onClick: () -> Unit) {
        view.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                onClick()
            }, {
                it.printStackTrace()
                showMessage(it.message)
            }).apply { addDisposable(this) }
    }

    override fun showLoading(msg: String) {
        // At most one loading dialog exists; a second call only replaces its message text.
        if (loadingDialog == null) {
            loadingDialog = showDialog(R.layout.dialog_loading, false) { view, _ ->
                view.findViewById<TextView>(R.id.tvMessage)?.text = msg
            }
        } else {
            loadingDialog?.findViewById<TextView>(R.id.tvMessage)?.text = msg
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
        // Clearing the field makes the next showLoading inflate a fresh dialog.
        loadingDialog = null
    }

    override fun showMessage(msg: String?) {
        ToastUtils.showShort(msg)
    }

    override fun showDialog(
        layout: Int,
        cancelable: Boolean,
        theme: Int,
        initView: (View, AlertDialog) -> Unit
    ): AlertDialog? {
        // A finishing activity gets no dialog, and callers receive null.
        if (!isFinishing) {
            val layoutView = layoutInflater.inflate(layout, null)
            val dialog = AlertDialog.Builder(getContext(), theme)
                .setView(layoutView).setCancelable(cancelable)
                .create()
            dialog.setOnShowListener {
                // Dialogs join the list only once shown and leave it on dismiss, so teardown
                // touches only those still open.
                dialogs.add(dialog)
            }
            dialog.setOnDismissListener {
                KeyboardUtils.hideSoftInput(layoutView)
                dialogs.remove(dialog)
            }
            (layoutView as ViewGroup).getChildAt(0)?.apply {
                isClickable = true
                isFocusable = true
            }
            //点击空白处，隐藏键盘或者对话框
            if (cancelable) layoutView.setOnClickListener { dialog.dismiss() }
            initView(layoutView, dialog)
            //重置DisplayMetrics
            AutoSize.autoConvertDensity(this, 375f, true)
            dialog.show()
            // The window is resized after show(), so the inflated root covers the whole screen and
            // acts as the tappable outside area.
            dialog.window?.apply {
                val layoutParams = attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = layoutParams
            }
            return dialog
        }
        return null
    }

    override fun finishAfterTransition() {
        finishWithAnim()
    }

    override fun onStop() {
        KeyboardUtils.hideSoftInput(this)
        super.onStop()
    }

    override fun onDestroy() {
        // The presenter is detached before the subscriptions are disposed and the remaining
        // dialogs are dismissed, all before the system teardown runs.
        mPresenter.detachView()
        compositeDisposable?.dispose()
        dialogs.forEach {
            it.dismiss()
        }
        super.onDestroy()
    }
}
