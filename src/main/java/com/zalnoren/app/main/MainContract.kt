/*
 * Contract for the main screen: the presenter reads and records privacy acceptance, and the view
 * exposes showPage.
 */
package com.zalnoren.app.main

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

object MainContract {

    interface Presenter : IBasePresenter<View> {

        fun isAcceptPrivacy(): Boolean

        fun setAcceptPrivacy()

    }

    interface View : IBaseView {

        fun showPage(functionIsOpen: Boolean)

    }

}
