/*
 * Presenter for the remark screen, with no behaviour beyond BasePresenter.
 */
package com.zalnoren.farmbatchmodule.view.orderRemark

import com.zalnoren.basemodule.base.BasePresenter

class OrderRemarkPresenter : BasePresenter<OrderRemarkContract.View>(), OrderRemarkContract.Presenter
