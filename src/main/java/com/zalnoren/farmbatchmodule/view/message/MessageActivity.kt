/*
 * Shows a paged, pull-to-refresh message list. The refresh, load-more and retry listeners set the
 * page field and then call initData, which asks MessagePresenter to load that page. The presenter
 * replies through showMessageList, which replaces the list for page 1 and appends or ends paging
 * for later pages.
 */
package com.zalnoren.farmbatchmodule.view.message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Message
import com.zalnoren.farmbatchmodule.R
import kotlinx.android.synthetic.main.activity_message.*

/**
 * 消息
 */
class MessageActivity : BaseActivity<MessageContract.View, MessagePresenter>(),
    MessageContract.View {
    private lateinit var mAdapter: MessageAdapter
    override var mPresenter: MessagePresenter = MessagePresenter()
    // Page that the next initData call requests; refresh resets it to 1 and load-more raises it.
    private var page = 1

    override fun layoutResId(): Int = R.layout.activity_message


    override fun initView() {
        titleBar.setTitle(getString(R.string.message))
        titleBar.addBackListener {
            finishWithAnim()
        }

        rvMessage.layoutManager = LinearLayoutManager(rvMessage.context)
        mAdapter = MessageAdapter()
        rvMessage.setHasFixedSize(true)
        rvMessage.adapter = mAdapter
        (rvMessage.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }


    override fun initListener() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            page++
            initData()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // Retry reloads the current page without changing it.
        loadStateController.addClickListener {
            initData()
        }
    }


    // Every load, load-more included, sends both requests, and the list request does not wait for
    // the read request.
    override fun initData() {
        //将全部信息设置为已读
        mPresenter.readAllMessage()
        mPresenter.getMessageList(page)
    }


    override fun showMessageList(data: List<Message>?) {
        refreshLayout.finishRefresh()
        mAdapter.loadMoreModule.loadMoreComplete()
        // A failed request also arrives as null, so on a later page it ends load-more, and on page
        // 1 it shows the no-data state.
        if (page != 1) {
            if (data.isNullOrEmpty()) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                mAdapter.addData(data)
            }
        } else {
            if (data.isNullOrEmpty()) {
                loadStateController.setCurrentState(LoadStateController.NO_DATA)
            } else {
                loadStateController.setCurrentState(LoadStateController.FINISH)
                mAdapter.setNewInstance(data.toMutableList())
            }
        }
    }
}
