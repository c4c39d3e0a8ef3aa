/*
 * Lists published commodity price dates and opens a web page of prices for a tapped date.
 * getPriceHistory is requested on start, on pull-to-refresh and on a click of the load-state view.
 * Its result comes back through showPriceHistory, which stops the refresh and either fills the
 * adapter or shows the no-data state. The adapter calls toPriceDetail with the tapped date string.
 */
package com.zalnoren.farmbatchmodule.view.price

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalnoren.basemodule.Config
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.priceDetail.PriceDetailActivity
import kotlinx.android.synthetic.main.activity_price.*

class PriceActivity : BaseActivity<PriceContract.View, PricePresenter>(), PriceContract.View {

    override var mPresenter = PricePresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_price
    }


    // Assigned in initView; as a lateinit property, any use before that throws.
    private lateinit var mAdapter: PriceAdapter


    override fun initView() {
        titleBar.setTitle(getString(R.string.price_list))
        titleBar.addBackListener {
            finishWithAnim()
        }

        rvPrice.layoutManager = LinearLayoutManager(rvPrice.context)
        mAdapter = PriceAdapter(this)
        rvPrice.setHasFixedSize(true)
        rvPrice.adapter = mAdapter
        (rvPrice.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            mPresenter.getPriceHistory()
        }
        loadStateController.addClickListener {
            mPresenter.getPriceHistory()
        }
    }

    override fun initData() {
        mPresenter.getPriceHistory()
    }


    override fun showPriceHistory(data: List<String>?) {
        // Runs on both success and failure, so the refresh spinner always stops.
        refreshLayout.finishRefresh()
        if (data.isNullOrEmpty()) {
            // NO_DATA is used for a null or empty result, including after a failed request.
            loadStateController.setCurrentState(LoadStateController.NO_DATA)
        } else {
            // 列表填充, 状态改变
            mAdapter.setNewInstance(ArrayList(data))
            loadStateController.setCurrentState(LoadStateController.FINISH)
        }
    }

    fun toPriceDetail(date: String) {
        val b = Bundle()
        // For a date string d the page is Config.h5Url followed by
        // "/public_price.html?publishDate=" and d, with d inserted as it is, without URL encoding.
        b.putString("url", Config.h5Url + "/public_price.html?publishDate=$date")
        val intent = Intent()
        intent.setClass(this, PriceDetailActivity::class.java)
        intent.putExtras(b)
        startActivity(intent)
        // Slides the new page in from the right, using animations from the base module.
        overridePendingTransition(
            com.zalnoren.basemodule.R.anim.anim_right_enter,
            com.zalnoren.basemodule.R.anim.anim_left_exit
        )
    }
}
