/*
 * Empty view and presenter contracts binding the about screen to base MVP types.
 */
package com.zalnoren.farmbatchmodule.view.about

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

object AboutContract {

    interface View: IBaseView {

    }

    interface Presenter: IBasePresenter<View> {

    }
}
