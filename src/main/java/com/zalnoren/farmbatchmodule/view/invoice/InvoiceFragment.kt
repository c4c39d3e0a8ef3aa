/*
 * Shows a paged list of invoices filtered by a type read from the fragment arguments. initView
 * must run before initListener, because the load-more listener is attached to mAdapter, which
 * initView creates. Load-more, pull-to-refresh and the load-state click all ask InvoicePresenter
 * for a page. The presenter replies through showInvoiceList, which uses the shared page counter to
 * decide whether to replace the list or append to it.
 */
package com.zalnoren.farmbatchmodule.view.invoice

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Invoice
import com.zalnoren.farmbatchmodule.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class InvoiceFragment : BaseFragment<InvoiceContract.View, InvoicePresenter>(),
    InvoiceContract.View {

    override var mPresenter = InvoicePresenter()

    private lateinit var mAdapter: InvoiceAdapter

    /**
     * Zero means the first page; showInvoiceList reads this value to choose between replacing and
     * appending.
     */
    private var page = 0

    private var type = 0

    override fun layoutResId(): Int = R.layout.fragment_invoice

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rvInvoice).run {
            layoutManager = LinearLayoutManager(this.context)
            mAdapter = InvoiceAdapter(this@InvoiceFragment)
            setHasFixedSize(true)
            adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun initListener() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // The counter advances before the request, so the response is handled as a follow-up
            // page.
            page += 1
            mPresenter.getInvoiceList(page, type)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 0
            initData()
        }
        view!!.findViewById<LoadStateController>(R.id.loadStateController).addClickListener {
            initData()
        }
    }

    override fun initData() {
        // The type is read again on every load, and it falls back to 0 when the fragment has no
        // arguments.
        type = arguments?.getInt("type") ?: 0
        mPresenter.getInvoiceList(page, type)
    }

    override fun showInvoiceList(data: List<Invoice>?) {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        mAdapter.loadMoreModule.loadMoreComplete()
        // A follow-up page that comes back empty or null ends load-more for good. For example,
        // page 2 returning nothing calls loadMoreEnd(true), while page 0 returning nothing shows
        // the no-data state instead.
        if (page != 0) {
            if (data.isNullOrEmpty()) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else mAdapter.addData(data)
        } else {
            if (data.isNullOrEmpty()) {
                // NO_DATA marks the empty state, FINISH the content state.
                view!!.findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
            } else {
                view!!.findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
                // The data is wrapped in a new ArrayList so the adapter holds its own mutable
                // list.
                mAdapter.setNewInstance(ArrayList(data))
            }
        }
    }
}
