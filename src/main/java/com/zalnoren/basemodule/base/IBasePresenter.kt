/*
 * Contract for binding a presenter to a view with a caller-owned CompositeDisposable, and for
 * unbinding it.
 */
package com.zalnoren.basemodule.base

import io.reactivex.disposables.CompositeDisposable

interface IBasePresenter<V : IBaseView> {

    /**
     * 绑定view
     */
    fun attachView(view: V, compositeDisposable: CompositeDisposable)

    /**
     * 解绑view
     */
    fun detachView()
}
