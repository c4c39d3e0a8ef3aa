/*
 * Shows a paged list of articles and opens a tapped article's title and content in H5Activity.
 * Setup is split across the BaseFragment hooks initView, initListener and initData, and the
 * listeners use the lateinit mAdapter, so initView has to run before initListener. The page field
 * is the shared cursor: pull-to-refresh resets it to 1 and load-more increments it, and both then
 * call initData, which asks InformationPresenter for that page. The presenter answers through
 * showArticleList, which replaces or appends rows depending on page, and through showArticleDetail
 * after an item tap.
 */
package com.zalnoren.app.information

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.BarUtils
import com.eastmind.jzn.R
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.h5.H5Activity
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Article
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class InformationFragment : BaseFragment<InformationContract.View, InformationPresenter>(), InformationContract.View {

    override var mPresenter = InformationPresenter()

    private lateinit var mAdapter: InformationAdapter

    override fun layoutResId() = R.layout.fragment_information

    override fun initView() {
        val titleBar = requireView().findViewById<CustomTitleBar>(R.id.titleBar)
        titleBar.setTitle(getString(R.string.home_tag_1))
        // Pushes the title bar down by the status bar height so it is not drawn beneath the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(titleBar)
        val rvInformation = requireView().findViewById<RecyclerView>(R.id.rvInformation)
        rvInformation.layoutManager = LinearLayoutManager(rvInformation.context)
        mAdapter = InformationAdapter()
        // A fixed size lets RecyclerView skip re-measuring itself whenever rows are added or
        // replaced.
        rvInformation.setHasFixedSize(true)
        rvInformation.adapter = mAdapter
        (rvInformation.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun initListener() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Incremented before the request, because showArticleList reads page to choose between
            // appending and replacing.
            page += 1
            initData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            initData()
        }
        // position indexes the adapter's current data, so the id comes from the row as it is shown
        // at tap time.
        mAdapter.setOnItemClickListener { _, _, position ->
            mPresenter.getArticleDetail(mAdapter.data[position].id)
        }
    }

    override fun initData() {
        mPresenter.getArticleList(page)
    }

    private var page = 1

    override fun showArticleList(data: List<Article>?) {
        // Both the refresh spinner and the load-more footer are stopped on every response,
        // whichever of them started the request.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        mAdapter.loadMoreModule.loadMoreComplete()
        if (page != 1) {
            if (data.isNullOrEmpty()) {
                // A later page that comes back null or empty marks load-more as ended; for
                // example, an empty page 3 leaves pages 1 and 2 on screen.
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                mAdapter.addData(data)
            }
        } else {
            // An empty first page switches the state view to NO_DATA and leaves the adapter's old
            // rows untouched.
            if (data.isNullOrEmpty()) {
                requireView().findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
            } else {
                requireView().findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
                // Copied into a mutable list because setNewInstance takes a MutableList; this
                // replaces every earlier row.
                mAdapter.setNewInstance(data.toMutableList())
            }
        }
    }

    override fun showArticleDetail(data: Article.ArticleDetail?) {
        // A null detail and a detail with null or empty content both take the message branch, so
        // the !! below only ever sees non-null data.
        if (data?.content.isNullOrEmpty()) {
            showMessage("暂无数据")
        } else {
            val bundle = Bundle()
            bundle.putString("title", data!!.title)
            bundle.putString("content", data.content)
            val intent = Intent()
            intent.setClass(requireContext(), H5Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            // activity is null once the fragment is detached, and in that case the transition is
            // skipped.
            activity?.overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }
    }

}
