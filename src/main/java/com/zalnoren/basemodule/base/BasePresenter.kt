/*
 * Binds a presenter to one view, keeping that view, a Context derived from it and a caller-owned
 * CompositeDisposable. `attachView` must run before `addDisposable`, `httpRequest` or
 * `databaseRequest`, because the disposable container is lateinit and those calls throw until it
 * is set. Both request methods subscribe to an Rx stream of `Result` and post every outcome to the
 * main thread. There, the status code chooses the action: the success callback, a logout redirect,
 * an alert activity, or the error callback or a message. Stream errors are turned into a
 * synthesized failure `Result`, so `onError` always receives a `Result`.
 */
package com.zalnoren.basemodule.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.NetworkUtils
import com.zalnoren.basemodule.data.ErrorCode
import com.zalnoren.basemodule.data.Result
import com.zalnoren.basemodule.router.Router
import com.zalnoren.basemodule.utils.CommonUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

open class BasePresenter<V : IBaseView> : IBasePresenter<V> {

    /**
     * Set only by `attachView` and `detachView`; nullable so callbacks that land after detach call
     * nothing on the view.
     */
    var mView: V? = null
        protected set
    /**
     * Supplied by the caller in `attachView`; `detachView` leaves it set and does not dispose it.
     */
    private lateinit var mCompositeDisposable: CompositeDisposable
    protected var mContext: Context? = null

    /**
     * Subscribers run on whatever thread the observable emits on, so every view update is posted
     * through this main-looper handler.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private fun initContext() {
        // A Fragment yields its current context, which may be null if it is detached; an Activity
        // is its own context; any other view leaves `mContext` as it was.
        when (val view = mView) {
            is Fragment -> mContext = view.context
            is Activity -> mContext = view
        }
    }

    /**
     * 添加订阅
     */
    fun addDisposable(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    /**
     * 绑定presenter
     */
    override fun attachView(view: V, compositeDisposable: CompositeDisposable) {
        mView = view
        mCompositeDisposable = compositeDisposable
        // Must come after `mView` is assigned, since `initContext` reads it.
        initContext()
    }

    /**
     * Only drops references; subscriptions already added keep running, and their posted callbacks
     * then find a null view.
     */
    override fun detachView() {
        mContext = null
        mView = null
    }

    /**
     * 用于接口请求
     *
     * @param onSuccess 成功后的回调
     * @param onError 请求失败时的回调
     * @param showLoading 是否需要显示正在加载中的对话框
     * @param isLogout 为false时，401会清除登录信息并跳转
     */
    fun <T> httpRequest(
        observable: Observable<Result<T>>,
        onSuccess: (T) -> Unit,
        onError: ((Result<T>) -> Unit)? = null,
        showLoading: Boolean? = true,
        isLogout: Boolean? = false
    ) {
        if (showLoading == true) mView?.showLoading()
        // 结果切回主线程处理
        val d = observable.delay(200, TimeUnit.MILLISECONDS).subscribe({
            mHandler.post {
                // A non-null `msg` overwrites `message`, so later branches that show `it.message`
                // show the server's `msg`.
                it.msg?.let { msg -> it.message = msg }
                // Status 403, 5111 and 5112 hide loading and never call onError; the alert screen
                // takes over.
                when (it.status) {
                    ErrorCode.Fetch_Data_Successful -> {
                        // Hides loading only when it was shown here, whereas every non-success
                        // branch hides it unconditionally.
                        if (showLoading == true) mView?.hideLoading()
                        onSuccess.invoke(it.data)
                    }
                    ErrorCode.Login_Invalid -> {
                        // 用户在别的地方登陆
                        mView?.hideLoading()
                        // With `isLogout` true, only the loading dialog is hidden: no message, no
                        // clearing of login info, no redirect.
                        if (isLogout == false) {
                            mView?.showMessage("您的账号已在其他设备登录")
                            CommonUtils.clearLoginInfo()
                            // Starts the `FarmBatchAction` screen from whichever activity
                            // `mContext` resolves to, with transition animations turned off.
                            when (mContext) {
                                is BaseActivity<*, *> -> {
                                    val activity = mContext as BaseActivity<*, *>
                                    activity.startActivity(Intent(Router.FarmBatchAction))
                                    activity.overridePendingTransition(0, 0)
                                }
                                is BaseFragment<*, *> -> {
                                    mContext.let { context ->
                                        val fragment = context as BaseFragment<*, *>
                                        fragment.activity?.let { activity ->
                                            activity.startActivity(Intent(Router.FarmBatchAction))
                                            activity.overridePendingTransition(0, 0)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ErrorCode.User_Invalid, ErrorCode.User_Offline -> {
                        mView?.hideLoading()
                        // Both status codes share the same alert text; the status is forwarded as
                        // the `code` extra.
                        showDialogActivity("您的账号发生异常", "安全起见，请尽快联系客服解决相关问题", it.status)
                    }
                    ErrorCode.Authority_Change -> {
                        // 权限发生变更
                        mView?.hideLoading()
                        showDialogActivity("您的权限发生变更", it.message ?: "", it.status)
                    }
                    else -> {
                        mView?.hideLoading()
                        // A supplied `onError` replaces the default message entirely.
                        if (onError != null) {
                            onError.invoke(it)
                        } else {
                            mView?.showMessage(it.message)
                        }
                    }
                }
            }
        }, {
            it.printStackTrace()
            // The ping runs on the thread that delivers the error, before anything is posted. A
            // reachable network yields `Fetch_Data_Failed`; an unreachable one yields
            // `Network_Error`.
            if (NetworkUtils.isAvailableByPing()) {
                mHandler.post {
                    if (showLoading == true) mView?.hideLoading()
                    if (onError != null) {
                        onError.invoke(Result(ErrorCode.Fetch_Data_Failed, null as T, "数据获取失败"))
                    } else {
                        mView?.showMessage("数据获取失败")
                    }
                }
            } else {
                mHandler.post {
                    if (showLoading == true) mView?.hideLoading()
                    if (onError != null) {
                        onError.invoke(Result(ErrorCode.Network_Error, null as T, "当前网络不佳，请重试"))
                    } else {
                        mView?.showMessage("当前网络不佳，请重试")
                    }
                }
            }
        })
        // Disposing the shared composite cancels this request, and with it any callbacks not yet
        // run.
        mCompositeDisposable.add(d)
    }

    /**
     * 启动弹窗
     */
    private fun showDialogActivity(tip: String, message: String, code: Int) {
        // Opens the `AlertAction` screen with `title`, `message` and `code` extras and no
        // transition animation; nothing happens when `mContext` matches neither case.
        when(mContext) {
            is BaseActivity<*, *> -> {
                val activity = mContext as BaseActivity<*, *>
                val intent = Intent(Router.AlertAction)
                val bundle = Bundle()
                bundle.putString("title", tip)
                bundle.putString("message", message)
                bundle.putInt("code", code)
                intent.putExtras(bundle)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
            }
            is BaseFragment<*, *> -> {
                mContext.let {
                    val fragment = mContext as BaseFragment<*, *>
                    fragment.activity?.let {
                        val intent = Intent(Router.AlertAction)
                        val bundle = Bundle()
                        bundle.putString("title", tip)
                        bundle.putString("message", message)
                        bundle.putInt("code", code)
                        intent.putExtras(bundle)
                        it.startActivity(intent)
                        it.overridePendingTransition(0, 0)
                    }
                }
            }
        }
    }

    /**
     * 用于数据库请求
     */
    fun <T> databaseRequest(
        observable: Observable<Result<T>>,
        onSuccess: (T) -> Unit,
        onError: ((Result<T>) -> Unit)? = null,
        showLoading: Boolean? = true
    ) {
        if (showLoading == true) mView?.showLoading()
        // No delay and no ping here. Any status other than success goes to the error path with the
        // `Result` unchanged.
        val d = observable.subscribe({
            mHandler.post {
                if (showLoading == true) mView?.hideLoading()
                if (it.status != ErrorCode.Fetch_Data_Successful) {
                    if (onError != null) {
                        onError.invoke(it)
                    } else {
                        mView?.showMessage(it.message)
                    }
                } else {
                    onSuccess.invoke(it.data)
                }
            }
        }, {
            mHandler.post {
                if (showLoading == true) mView?.hideLoading()
                if (onError != null) {
                    // The error text falls back from the throwable's message to its cause's
                    // message, then to an empty string. The default path instead shows fixed text.
                    onError.invoke(Result(ErrorCode.Fetch_Data_Failed, null as T, it.message ?: it.cause?.message ?: ""))
                } else {
                    mView?.showMessage("数据获取失败")
                }
            }
        })
        mCompositeDisposable.add(d)
    }

}
