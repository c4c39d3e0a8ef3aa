/*
 * Splash presenter that adds nothing beyond the base presenter's attach and detach.
 */
package com.zalnoren.app.splash

import com.zalnoren.basemodule.base.BasePresenter

class SplashPresenter : BasePresenter<SplashContract.View>(), SplashContract.Presenter {

}
