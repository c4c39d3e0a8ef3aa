/*
 * Screen for a single commodity, which it reads from the "data" intent extra during view setup;
 * data loading and listeners do nothing.
 */
package com.zalnoren.farmbatchmodule.view.commodityDetail

import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.farmbatchmodule.R

class CommodityDetailActivity : BaseActivity<CommodityDetailContract.View, CommodityDetailPresenter>(), CommodityDetailContract.View {
    override var mPresenter: CommodityDetailPresenter = CommodityDetailPresenter()

    private var commodity: Commodity? = null

    override fun layoutResId(): Int {
        return R.layout.activity_commodity_detail
    }

    override fun initView() {
        // The cast targets the non-null type Commodity, so a missing extras bundle or "data" entry
        // throws rather than leaving commodity null.
        commodity = intent.extras?.getSerializable("data") as Commodity
    }

    override fun initData() {
    }

    override fun initListener() {
    }

}
