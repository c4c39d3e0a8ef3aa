/*
 * Pairs the remark screen's view and presenter types; neither adds any member to its base
 * interface.
 */
package com.zalnoren.farmbatchmodule.view.orderRemark

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

object OrderRemarkContract {

    interface View : IBaseView

    interface Presenter : IBasePresenter<View>

}
