/*
 * Presenter for the about screen, relying wholly on BasePresenter.
 */
package com.zalnoren.farmbatchmodule.view.about

import com.zalnoren.basemodule.base.BasePresenter

class AboutPresenter : BasePresenter<AboutContract.View>(), AboutContract.Presenter {
}
