/*
 * Shows a paged list of orders of one type, taken from the fragment arguments, and loads each page
 * through OrderPresenter, which answers through showOrderList. The fields page, status and
 * needRefresh are shared by every load path: load-more advances page, while pull-to-refresh, the
 * unpaid filter toggle and onResume reset it to 1. showOrderList then uses page to decide whether
 * to replace the list or append to it. An OrderEvent only marks the list as stale, and the reload
 * happens on the next onResume. The adapter is handed this fragment, and getOrderDetail and
 * buyAgain are its public entry points.
 */
package com.zalnoren.farmbatchmodule.view.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.event.CartEvent
import com.zalnoren.basemodule.event.FarmBatchEvent
import com.zalnoren.basemodule.event.OrderEvent
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.constants.OrderStatus
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.orderDetail.OrderDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderFragment : BaseFragment<OrderContract.View, OrderPresenter>(), OrderContract.View {


    override var mPresenter: OrderPresenter = OrderPresenter()
    private lateinit var mAdapter: OrderAdapter
    /**
     * One-based page number; retry resends the current value instead of resetting it.
     */
    private var page = 1
    private var type: Int = 0
    /**
     * Set by the event subscriber and consumed in onResume, so the reload waits until the fragment
     * resumes.
     */
    private var needRefresh = false
    /**
     * Toggled by the status layout and read by initData, so later pages and refreshes keep the
     * same filter.
     */
    private var status = 0
    private var userInfo: UserInfo? = null

    override fun layoutResId(): Int {
        return R.layout.fragment_order
    }

    override fun initView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        userInfo = mPresenter.getUserInfo()
        // Throws if the fragment was created without arguments; a missing "type" key reads as 0.
        type = arguments!!.getInt("type")

        val rvOrder = requireView().findViewById<RecyclerView>(R.id.rvOrder)
        rvOrder.layoutManager = LinearLayoutManager(rvOrder.context)
        mAdapter = OrderAdapter(this, type, userInfo)
        rvOrder.setHasFixedSize(true)
        rvOrder.adapter = mAdapter
        (rvOrder.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Only for TYPE_3 does this code show the filter toggle and its initial label.
        if (type == OrderStatus.TYPE_3) {
            requireView().findViewById<LinearLayout>(R.id.statusLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvStatus).text = "仅显示未结算"
        }
    }

    override fun initListener() {
        // The page is incremented before the request, so the reply arrives with page above 1 and
        // is appended.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            page++
            initData()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            initData()
        }
        requireView().findViewById<LoadStateController>(R.id.loadStateController).addClickListener(
            View.OnClickListener {
                initData()
            })

        requireView().findViewById<LinearLayout>(R.id.statusLayout).addClick {
            // Each branch resets page to 1 so the reply replaces the list; status 1 sends paid 0
            // and status 0 sends null.
            if (status == 0) {
                status = 1
                requireView().findViewById<TextView>(R.id.ivStatus).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvStatus).text = "显示全部采购单"
                page = 1
                mPresenter.getOrderList(type, page, 0)
            } else {
                status = 0
                requireView().findViewById<TextView>(R.id.ivStatus).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvStatus).text = "仅显示未结算"
                page = 1
                mPresenter.getOrderList(type, page, null)
            }

        }
    }


    override fun initData() {
        // status 1 filters to unpaid orders only; otherwise no paid filter
        mPresenter.getOrderList(type, page, if (status == 1) 0 else null)
    }


    /**
     * A null value comes from the presenter's failure path and is handled like an empty page.
     */
    override fun showOrderList(data: List<Order>?) {
        // Both indicators are stopped on every reply, whichever action started the load.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        mAdapter.loadMoreModule.loadMoreComplete()
        if (page != 1) {
            // Example: if page 3 returns nothing, the adapter is told there is no more data and
            // load-more stops.
            if (data.isNullOrEmpty()) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                mAdapter.addData(data)
            }
        } else {
            if (data.isNullOrEmpty()) {
                // An empty first page switches the load-state view to NO_DATA. Non-empty data uses
                // FINISH.
                requireView().findViewById<LoadStateController>(R.id.loadStateController)
                    .setCurrentState(LoadStateController.NO_DATA)
            } else {
                requireView().findViewById<LoadStateController>(R.id.loadStateController)
                    .setCurrentState(LoadStateController.FINISH)
                // The list is copied into a new ArrayList because the adapter takes a mutable list
                // and data is read-only.
                mAdapter.setNewInstance(ArrayList(data))
            }
        }
    }


    /**
     * Asks the cart to refresh and the farm batch screen to switch to the cart, then opens
     * FarmBatchActivity.
     */
    override fun buyAgainSuccessful() {
        showMessage("已添加到购物车")
        EventBus.getDefault().post(CartEvent(CartEvent.Refresh))
        EventBus.getDefault().post(FarmBatchEvent(FarmBatchEvent.ToCart))
        startActivity(Intent(context, FarmBatchActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            // The flag is cleared before loading, so one event causes one reload.
            needRefresh = false
            page = 1
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Passes the order as a Serializable under "data" with the current type; context!! throws if
     * the fragment is detached.
     */
    fun getOrderDetail(order: Order) {
        val bundle = Bundle()
        bundle.putSerializable("data", order)
        bundle.putInt("type", type)
        startActivity(Intent().apply {
            setClass(context!!, OrderDetailActivity::class.java)
            putExtras(bundle)
        })
        activity?.overridePendingTransition(
            com.zalnoren.basemodule.R.anim.anim_right_enter,
            com.zalnoren.basemodule.R.anim.anim_left_exit
        )
    }

    fun buyAgain(key: String) {
        // The merchant id falls back to -1 when the user info or merchant is missing.
        mPresenter.buyAgain(key, userInfo?.merchantVO?.merchantId ?: -1)

    }

    /**
     * This handler only sets a flag, and only for the Refresh event type.
     */
    @Subscribe
    fun refresh(orderEvent: OrderEvent) {
        if (orderEvent.type == OrderEvent.Refresh) {
            needRefresh = true
        }
    }

}
