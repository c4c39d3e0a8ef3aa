/*
 * Implements privacy acceptance by passing both the check and the recording straight to the
 * CommonUtils agreement helpers.
 */
package com.zalnoren.app.main

import com.zalnoren.basemodule.base.BasePresenter
import com.zalnoren.basemodule.utils.CommonUtils

class MainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {

    override fun isAcceptPrivacy(): Boolean {
        return CommonUtils.isAcceptAgreement()
    }

    override fun setAcceptPrivacy() {
        CommonUtils.setAcceptAgreement()
    }

}
