/*
 * Declares the MVP pair for the distributor application screen: the presenter loads region data,
 * uploads images and submits or drafts a BecomeDistributorRequest, and the view receives the
 * results.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.BecomeDistributorRequest

/**
 * @Desc 成为经销商
 */

object BecomeDistributorContract {

    interface Presenter : IBasePresenter<View> {
        /**
         * 获取省市区
         */
        fun getAreaData()

        fun uploadImages(imagePaths: List<String>, type: Int)

        fun commit(data: BecomeDistributorRequest)

        fun saveData(data: BecomeDistributorRequest)

        fun getData(): BecomeDistributorRequest?

    }

    interface View : IBaseView {
        fun showAreaData(data: Address?)

        /**
         * type is the value given to uploadImages, passed back unchanged, so one callback can
         * serve several image groups.
         */
        fun uploadSuccessful(data: List<String>,type:Int)

        fun commitSuccessful()
    }
}
