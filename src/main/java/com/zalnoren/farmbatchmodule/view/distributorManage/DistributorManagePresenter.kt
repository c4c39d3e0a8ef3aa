/*
 * Implements the distributor-management presenter. Each method sends one HttpRequest.api call
 * through the inherited httpRequest helper and forwards success or error to the attached view,
 * which may be null. Error paths hide the loading indicator here, while most success paths leave
 * that to the view callback. Changing the primary distributor also rewrites the cached user info
 * in SpUtils.
 */
package com.zalnoren.farmbatchmodule.view.distributorManage

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.datamodule.http.HttpRequest
import com.zalnoren.datamodule.utils.SpUtils

class DistributorManagePresenter : BasePresenter<DistributorManageContract.View>(), DistributorManageContract.Presenter {

    override fun getDistributorList(showLoading: Boolean) {
        if (showLoading) mView?.showLoading()
        httpRequest(
            HttpRequest.api.getDistributorList(),
            {
                // A null body becomes an empty list, so the view receives null only from the error
                // path.
                mView?.showDistributorList(it ?: listOf())
            },
            {
                mView?.hideLoading()
                mView?.showDistributorList(null)
                mView?.showMessage(it?.message)
            },
            false
        )
    }

    override fun getDistributorInfo(num: String) {
        httpRequest(
            HttpRequest.api.searchDistributor(num),
            {
                // A successful response with no body is reported with a fixed message instead of
                // data.
                if (it == null) {
                    mView?.showDistributorInfo(null, "找不到供配商，请核对交易码")
                } else {
                    mView?.showDistributorInfo(it, null)
                }
            },
            {
                mView?.showDistributorInfo(null, it?.message)
            }
        )
    }

    override fun bindDistributor(distributor: Distributor) {
        mView?.showLoading()
        httpRequest(
            HttpRequest.api.bindDistributor(distributor.id),
            {
                mView?.bindDistributorResult(distributor)
            },
            {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            },
            false
        )
    }

    override fun changePrimaryDistributor(distributor: Distributor, showLoading: Boolean) {
        if (showLoading) mView?.showLoading()
        httpRequest(
            HttpRequest.api.changePrimaryDistributor(distributor.id),
            {
                // The cached user's merchantVO is replaced before the view is notified. If no user
                // is cached, the cache is left untouched.
                SpUtils.getUserInfo()?.also {
                    it.merchantVO = distributor
                    SpUtils.setUserInfo(it)
                }
                mView?.changePrimaryDistributorSuccessful(distributor)
                mView?.hideLoading()
            },
            {
                mView?.hideLoading()
                mView?.showMessage(it?.message)
            },
            false
        )
    }

}
