/*
 * Pairs the account screen's presenter and view types, which add no members of their own.
 */
package com.zalnoren.app.account

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

object AccountContract {

    interface Presenter : IBasePresenter<View> {}

    interface View : IBaseView {}


}
