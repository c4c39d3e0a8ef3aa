/*
 * Provides a base for MVP-style fragments that inflate a subclass layout, attach a presenter, and
 * route loading, dialog and toast requests. onCreateView creates a fresh CompositeDisposable and
 * hands it to the presenter along with this fragment as its view. onViewCreated then runs
 * initView, initListener and initData in that order. Click handlers registered through addClick go
 * into the same disposable, which onDestroy disposes after detaching the presenter. Loading and
 * dialog calls are forwarded to the host activity, which must be a BaseActivity.
 */
package com.zalnoren.basemodule.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

abstract class BaseFragment<V : IBaseView,T : BasePresenter<V>> : Fragment(),IBaseView {

    private lateinit var compositeDisposable : CompositeDisposable

    /**
     * Throws a NullPointerException when called while the fragment is not attached to a context.
     */
    override fun getContext(): Context {
        return super.getContext()!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new CompositeDisposable is created on every view creation; the earlier view's one is
        // disposed first, so its click and request subscriptions stop with that view.
        if (this::compositeDisposable.isInitialized) compositeDisposable.dispose()
        compositeDisposable = CompositeDisposable()
        val view = inflater.inflate(layoutResId(), container, false)
        // Subclasses must implement V for this cast to match, and mPresenter must already be set
        // before the view is created.
        mPresenter.attachView(this as V,compositeDisposable)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before listeners bind to them, and data loads last.
        initView()
        initListener()
        initData()
    }

    private fun addDisposable(d : Disposable){
        compositeDisposable.add(d)
    }

    /**
     * Extension form of addClick for views of this screen.
     */
    @JvmName("addViewClick")
    fun View.addClick(onClick: () -> Unit) = addClick(this, onClick)

    override fun addClick(view: View, onClick: () -> Unit) {
        // Ignore repeated clicks within 500 ms
        val disposable = view.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(
                { onClick() },
                {e ->
                    e.printStackTrace()
                    // An error in the click stream is reported as a short toast with the error
                    // message.
                    showMessage(e.message)
                }
            )
        addDisposable(disposable)
    }

    override fun showLoading(msg : String){
        // Does nothing when the fragment is detached; the cast requires the host to be a
        // BaseActivity.
        activity?.let {
            (it as BaseActivity<*, *>).showLoading(msg)
        }
    }

    override fun hideLoading() {
        activity?.let {
            (it as BaseActivity<*, *>).hideLoading()
        }
    }

    override fun showMessage(msg: String?) {
        ToastUtils.showShort(msg)
    }

    override fun showDialog(
        layout: Int,
        cancelable: Boolean,
        theme: Int,
        initView: (view: View, alertDialog: AlertDialog) -> Unit
    ):AlertDialog? {
        // Returns null when the fragment has no activity.
        return activity?.let {
            (it as BaseActivity<*, *>).showDialog(layout,cancelable,theme,initView)
        }
    }

    override fun onDestroy() {
        // The presenter is detached before the shared disposables are disposed.
        mPresenter.detachView()
        compositeDisposable.dispose()
        super.onDestroy()
    }

    abstract var mPresenter: T
    protected abstract fun layoutResId() : Int
    protected abstract fun initView()
    protected abstract fun initListener()
    protected abstract fun initData()
}
