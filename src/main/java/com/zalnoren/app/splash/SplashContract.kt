/*
 * Binds the splash view and presenter types to the shared base contracts.
 */
package com.zalnoren.app.splash

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

object SplashContract {

    interface View : IBaseView

    interface Presenter : IBasePresenter<View>
}
