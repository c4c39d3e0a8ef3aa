/*
 * Presenter for the commodity detail screen; it adds nothing to BasePresenter.
 */
package com.zalnoren.farmbatchmodule.view.commodityDetail

import com.zalnoren.basemodule.base.BasePresenter

class CommodityDetailPresenter : BasePresenter<CommodityDetailContract.View>(), CommodityDetailContract.Presenter {
}
