/*
 * Pairs the become-buyer screen's view and presenter: the presenter loads area data, keeps and
 * returns a draft request, uploads images by path and commits. The view receives the area data,
 * the uploaded results as strings and a commit signal.
 */
package com.zalnoren.farmbatchmodule.view.becomeBuyer

import com.zalnoren.basemodule.base.IBasePresenter
import com.zalnoren.basemodule.base.IBaseView
import com.zalnoren.datamodule.entity.Address
import com.zalnoren.datamodule.entity.BecomeBuyerRequest

object BecomeBuyerContract {
    interface View : IBaseView {
        fun showAreaData(data: Address?)
        fun uploadSuccessful(data: List<String>)
        fun commitSuccessful()
    }

    interface Presenter : IBasePresenter<View> {
        fun getAreaData()
        fun getData(): BecomeBuyerRequest?
        fun saveData(data: BecomeBuyerRequest)
        fun uploadImages(imagePaths: List<String>)
        fun commit(data: BecomeBuyerRequest)
    }
}
