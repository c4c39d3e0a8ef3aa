/*
 * Lists articles page by page and opens a tapped article's content in H5Activity. Pull-to-refresh
 * resets page to 1 and load-more increments it; both call initData, which asks the presenter for
 * that page. The presenter answers through showArticleList, which uses page to choose between
 * replacing the list and appending to it. A tap asks the presenter for the detail, which comes
 * back through showArticleDetail.
 */
package com.zalnoren.app.information

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.eastmind.jzn.R
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.h5.H5Activity
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Article
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_information.*

class InformationActivity : BaseActivity<InformationContract.View, InformationPresenter>(),
    InformationContract.View {

    override var mPresenter: InformationPresenter = InformationPresenter()
    private lateinit var mAdapter: InformationAdapter
    // Current page, starting at 1; page 1 means a fresh load that replaces the list.
    private var page = 1

    override fun layoutResId(): Int = R.layout.activity_information

    override fun initView() {
        titleBar.setTitle(getString(R.string.home_tag_1))
        titleBar.addBackListener { finishWithAnim() }

        rvInformation.layoutManager = LinearLayoutManager(rvInformation.context)
        rvInformation.setHasFixedSize(true)
        mAdapter = InformationAdapter()
        rvInformation.adapter = mAdapter
        (rvInformation.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun initListener() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Incremented before the request, so showArticleList sees page above 1 and appends.
            page++
            initData()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            mPresenter.getArticleDetail(mAdapter.data[position].id)
        }
        // Retries the request for the current page value.
        loadStateController.addClickListener {
            initData()
        }
    }

    override fun initData() {
        mPresenter.getArticleList(page)
    }

    override fun showArticleList(data: List<Article>?) {
        // Ends both the refresh and the load-more spinners first, whichever one started the
        // request.
        refreshLayout.finishRefresh()
        mAdapter.loadMoreModule.loadMoreComplete()
        if (page != 1) {
            if (data.isNullOrEmpty()) {
                // A null or empty later page ends paging, so no further load-more is triggered.
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                mAdapter.addData(data)
            }
        } else {
            if (data.isNullOrEmpty()) {
                // NO_DATA is used when the first page comes back null or empty. FINISH is used
                // when it has items.
                loadStateController.setCurrentState(LoadStateController.NO_DATA)
            } else {
                loadStateController.setCurrentState(LoadStateController.FINISH)
                // Copies data into a new ArrayList that the adapter holds; for example, a refresh
                // returning 10 items replaces whatever was shown.
                mAdapter.setNewInstance(ArrayList(data))
            }
        }
    }

    override fun showArticleDetail(data: Article.ArticleDetail?) {
        // Opens the page only when the detail has non-empty content; a null detail or empty
        // content shows a message instead.
        if (data != null && !data.content.isNullOrEmpty()) {
            val bundle = Bundle()
            bundle.putString("title", data.title)
            bundle.putString("content", data.content)
            val intent = Intent()
            intent.setClass(this, H5Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        } else {
            showMessage("暂无数据")
        }
    }
}
