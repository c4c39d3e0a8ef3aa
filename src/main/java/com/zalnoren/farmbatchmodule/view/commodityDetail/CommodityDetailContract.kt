/*
 * Declares the view and presenter interfaces that pair the commodity detail screen with its
 * presenter; neither interface adds members to its base.
 */
package com.zalnoren.farmbatchmodule.view.commodityDetail

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView

object CommodityDetailContract {

    interface View : IBaseView {

    }

    interface Presenter : IBasePresenter<View> {


    }
}
