/*
 * Pairs the view and presenter interfaces for distributor management. The view calls Presenter
 * methods to list, search by code, bind or set the primary distributor, and the presenter reports
 * each outcome through the matching View callback.
 */
package com.zalnoren.farmbatchmodule.view.distributorManage

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Distributor

object DistributorManageContract {

    interface View : IBaseView {
        fun showDistributorList(data: List<Distributor>?)
        fun showDistributorInfo(data: Distributor?, message: String?)
        fun bindDistributorResult(distributor: Distributor)
        fun changePrimaryDistributorSuccessful(distributor: Distributor)
    }

    interface Presenter : IBasePresenter<View> {
        fun getDistributorList(showLoading: Boolean = false)
        fun getDistributorInfo(num: String)
        fun bindDistributor(distributor: Distributor)
        fun changePrimaryDistributor(distributor: Distributor, showLoading: Boolean = false)
    }

}
