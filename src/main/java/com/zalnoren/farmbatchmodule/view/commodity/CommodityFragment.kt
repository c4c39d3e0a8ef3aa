/*
 * Runs a commodity browsing screen with a banner, a distributor header, a category column, a row
 * of sub-tags and a paged commodity list whose rows can change cart amounts. initView builds the
 * three adapters and sizes the lists. initData sets up the header and asks the presenter for
 * categories. showCommodityCategory then selects the first category and its first sub-tag and
 * requests page 1, and showCommodityList fills or extends the list. page, tagLevel1Id and
 * tagLevel2Id are shared by every listener and callback: each new selection resets page to 1
 * before requesting, and responses for a tag pair that is no longer selected are dropped.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zalnoren.basemodule.adapter.CustomBannerAdapter
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.event.CartEvent
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.CommodityCategory
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.dialog.CommodityDetailDialog
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.search.SearchActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the View of the commodity contract: it triggers presenter calls from clicks and
 * lifecycle events, and the presenter answers through the show and successful callbacks below.
 */
class CommodityFragment : BaseFragment<CommodityContract.View, CommodityPresenter>(),
    CommodityContract.View {
    override var mPresenter: CommodityPresenter = CommodityPresenter()

    private lateinit var categoryAdapter: CommodityCategoryAdapter
    private lateinit var tagAdapter: CommodityTagAdapter
    private lateinit var mAdapter: CommodityAdapter
    /**
     * Page number of the commodity list, starting at 1. New selections, refreshes and
     * invalid-commodity reloads set it back to 1, and load-more increments it before each request.
     */
    private var page = 1
    /**
     * Ids of the selected category and sub-tag. They stay 0 until categories arrive, and they are
     * compared with the ids echoed back in showCommodityList so that late responses are ignored.
     */
    private var tagLevel1Id = 0
    private var tagLevel2Id = 0
    /**
     * Cached from SpUtils and replaced in onStart and after a distributor change; other classes in
     * the module can read it because it is internal.
     */
    internal var userInfo: UserInfo? = null
    /**
     * Height the collapsing toolbar keeps when fully collapsed: status bar plus the header row, so
     * the search and distributor header stay visible.
     */
    private var toolbarMinHeight: Int = 0

    override fun layoutResId() = R.layout.fragment_commodity

    override fun initView() {
        userInfo = SpUtils.getUserInfo()
        // Reads the declared layout height, which is available before measurement, unlike
        // measuredHeight.
        val headerHeight = requireView().findViewById<LinearLayout>(R.id.ll).layoutParams.height
        toolbarMinHeight = BarUtils.getStatusBarHeight() + headerHeight
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).minimumHeight = toolbarMinHeight

        //关闭按钮下移，避开状态栏
        val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
        val layoutParams = ivClose.layoutParams as FrameLayout.LayoutParams
        // Example: a 60px status bar and 24dp converting to 72px give a top margin of 132px.
        layoutParams.topMargin = BarUtils.getStatusBarHeight() + CommonUtils.dp2px(24f)
        ivClose.layoutParams = layoutParams

        val rvCommodityCategory = requireView().findViewById<RecyclerView>(R.id.rvCommodityCategory)
        rvCommodityCategory.layoutManager = LinearLayoutManager(rvCommodityCategory.context)
        categoryAdapter = CommodityCategoryAdapter()
        rvCommodityCategory.setHasFixedSize(true)
        rvCommodityCategory.adapter = categoryAdapter
        (rvCommodityCategory.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val rvCommodityTag = requireView().findViewById<RecyclerView>(R.id.rvCommodityTag)
        rvCommodityTag.layoutManager =
            LinearLayoutManager(rvCommodityTag.context, LinearLayoutManager.HORIZONTAL, false)
        tagAdapter = CommodityTagAdapter()
        rvCommodityTag.adapter = tagAdapter

        val rvCommodity = requireView().findViewById<RecyclerView>(R.id.rvCommodity)
        rvCommodity.layoutManager = LinearLayoutManager(rvCommodity.context)
        mAdapter = CommodityAdapter(this, userInfo)
        rvCommodity.setHasFixedSize(true)
        rvCommodity.adapter = mAdapter
        (rvCommodity.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        //重新设置商品种类列表高度
        requireView().findViewById<RecyclerView>(R.id.rvCommodityCategory).post {
            requireView().findViewById<RecyclerView>(R.id.rvCommodityCategory)?.apply {
                val layoutParams = this.layoutParams
                layoutParams.height = (view?.measuredHeight ?: 0) - toolbarMinHeight
                this.layoutParams = layoutParams
            }
        }
        //重新设置商品列表高度
        requireView().findViewById<RecyclerView>(R.id.rvCommodity).post {
            requireView().findViewById<RecyclerView>(R.id.rvCommodity)?.apply {
                val layoutParams = this.layoutParams
                layoutParams.height = (view?.measuredHeight ?: 0) - toolbarMinHeight
                this.layoutParams = layoutParams
            }
        }
        // Unlike the two lists, this uses the app bar's measured (expanded) height, so the empty
        // or loading view fits exactly below the expanded header.
        requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController).post {
            requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)?.apply {
                val layoutParams = this.layoutParams
                layoutParams.height = (view?.measuredHeight ?: 0) - requireView().findViewById<AppBarLayout>(R.id.appBarLayout).measuredHeight
                this.layoutParams = layoutParams
            }
        }

        // A half-transparent black strip is inserted at child index 1, so it draws over the
        // banner's first child and under any children added after it.
        val banner = requireView().findViewById<Banner<com.zalnoren.basemodule.data.Banner, CustomBannerAdapter>>(R.id.banner)
        //添加指示器半透明背景
        val bottomBg = View(context)
        val flp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(90f)
        )
        flp.gravity = Gravity.BOTTOM
        bottomBg.layoutParams = flp
        bottomBg.setBackgroundColor(Color.BLACK)
        bottomBg.alpha = 0.8f
        banner.addView(bottomBg, 1)

        // The banner is requested only here, so pull-to-refresh does not reload it.
        mPresenter.getCommodityBanner()
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refreshing reruns initData, which reloads categories; showCommodityCategory
                    // stops the refresh animation.
                    initData()
                }
            })
        requireView().findViewById<LoadStateController>(R.id.loadStateController)
            .addClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    initData()
                }
            })

        // Picks a category. A click on the category that is already selected does nothing.
        categoryAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val items = categoryAdapter.data
                val clickedItem = items[position]
                if (!clickedItem.isSelected) {
                    for (item in items) item.isSelected = false
                    clickedItem.isSelected = true
                    tagLevel1Id = clickedItem.id
                    // A full rebind is needed because the old selection and the new one both
                    // change appearance.
                    adapter.notifyDataSetChanged()
                    val children = clickedItem.children
                    // The first sub-tag becomes selected, and all sub-tag ids of the category go
                    // with the request.
                    if (!children.isNullOrEmpty()) {
                        for (item2 in children) item2.isSelected = false
                        children.first().isSelected = true
                        tagLevel2Id = children.first().id
                        tagAdapter.setNewInstance(ArrayList(children))

                        // Clearing first keeps the previous category's commodities from showing
                        // under the new one while loading.
                        mAdapter.setNewInstance(null)
                        page = 1
                        mPresenter.getCommodityList(page, tagLevel1Id, tagLevel2Id,
                            children.map { it.id })
                        requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)
                            .setCurrentState(LoadStateController.LOADING)
                    } else {
                        // A category without sub-tags shows the empty state and sends no request.
                        tagAdapter.setNewInstance(null)
                        mAdapter.setNewInstance(null)
                        //提示商品为空
                        requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)
                            .setCurrentState(LoadStateController.NO_DATA)
                    }
                }
            }
        })

        // Picks a sub-tag within the current category; tagLevel1Id stays the same, and a repeat
        // click on the selected tag is ignored.
        tagAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = tagAdapter.data[position]
                if (!item.isSelected) {
                    for (item1 in tagAdapter.data) item1.isSelected = false
                    item.isSelected = true
                    tagLevel2Id = item.id
                    adapter.notifyDataSetChanged()

                    mAdapter.setNewInstance(null)
                    page = 1
                    mPresenter.getCommodityList(page, tagLevel1Id, tagLevel2Id,
                        tagAdapter.data.map { it.id })
                    requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)
                        .setCurrentState(LoadStateController.LOADING)
                }
            }
        })

        // Handles buttons inside a commodity row. count is a Double: 3.0 becomes 2.0, while 1.0 or
        // less opens the removal confirmation instead of going to 0.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.data[position] as Commodity
            when (view.id) {
                R.id.ivReduce -> {
                    if (item.count > 1) {
                        mPresenter.changeCommodityAmount(item, item.cartId, item.count - 1)
                    } else {
                        //只剩一件时，弹窗确认是否从购物车移除
                        showRemoveCommodityConfirmDialog(listOf(item))
                    }
                    return@setOnItemChildClickListener
                }
                // Tapping the amount opens a dialog for typing a quantity directly.
                R.id.tvCommodityAmount -> {
                    showChangeAmountDialog(item)
                }
            }
        }

        //入口监听
        requireView().findViewById<LinearLayout>(R.id.searchLayout).addClick {
            this.startActivity(Intent().apply {
                this.setClass(this@CommodityFragment.requireContext(), SearchActivity::class.java)
            })
            this.activity?.overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }

        //入口监听
        requireView().findViewById<LinearLayout>(R.id.distributorLayout).addClick {
            // With a bound merchant, the distributor list is fetched and arrives in
            // showDistributorList; otherwise a guide dialog explains how to bind one.
            if (userInfo?.merchantVO != null) {
                mPresenter.getDistributorList()
            } else {
                showBindDistributorGuideDialog()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                this@CommodityFragment.activity?.finishWithAnim()
            }
        })

        // page goes up before the request, so showCommodityList sees page != 1 and appends instead
        // of replacing.
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                page++
                mPresenter.getCommodityList(page, tagLevel1Id, tagLevel2Id,
                    tagAdapter.data.map { it.id })
            }
        })
    }

    /**
     * Sets up the header for three cases (no user, a user without a merchant, a user with one) and
     * then reloads categories, which restarts the whole selection chain.
     */
    override fun initData() {
        mAdapter.userInfo = userInfo
        if (userInfo == null) {
            requireView().findViewById<TextView>(R.id.tvExchange).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivAuth)
                .setImageResource(R.mipmap.iv_alert)
            requireView().findViewById<TextView>(R.id.tvBusiness).text =
                "看不到配送价？"
        } else {
            // Only users whose role includes MANAGER are told to add a distributor themselves;
            // everyone else is told to contact a manager.
            if (userInfo?.merchantVO == null) {
                requireView().findViewById<TextView>(R.id.tvExchange).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivAuth)
                    .setImageResource(R.mipmap.iv_alert)
                requireView().findViewById<TextView>(R.id.tvBusiness).text =
                    if (userInfo!!.role.contains(Role.MANAGER)) "请添加合作供配商" else "请联系管理员添加合作供配商"
            } else {
                requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
                // The exchange label depends on whether distributorLayout sits directly in a
                // ConstraintLayout in the inflated layout.
                requireView().findViewById<TextView>(R.id.tvExchange).visibility =
                    if (requireView().findViewById<LinearLayout>(R.id.distributorLayout).parent is ConstraintLayout) View.VISIBLE else View.GONE
                requireView().findViewById<ImageView>(R.id.ivAuth)
                    .setImageResource(R.mipmap.iv_auth)
                requireView().findViewById<TextView>(R.id.tvBusiness).text =
                    userInfo!!.merchantVO!!.merchantName + if (!userInfo!!.merchantVO!!.status) "(暂时下线)" else ""
            }
        }

        mPresenter.getCommodityCategory()
    }

    /**
     * A null list is replaced by one placeholder banner, so the carousel always has a page to
     * show.
     */
    override fun showCommodityBanner(data: List<com.zalnoren.basemodule.data.Banner>?) {
        requireView().findViewById<Banner<com.zalnoren.basemodule.data.Banner, CustomBannerAdapter>>(R.id.banner)
            .setAdapter(
                CustomBannerAdapter(
                    this,
                    0,
                    data ?: listOf(com.zalnoren.basemodule.data.Banner("", ""))
                )
            )
            .setIndicator(CircleIndicator(context)).start()
    }

    /**
     * Empty or null data shows a message instead of an empty chooser.
     */
    override fun showDistributorList(data: List<Distributor>?) {
        if (data.isNullOrEmpty()) {
            showMessage("暂无有效供配商")
        } else {
            showChooseDistributorDialog(data)
        }
    }

    /**
     * Dismisses the chooser stored in dialog, rereads the user and asks for the cart amount, using
     * -1 when no merchant id exists. It posts a cart refresh event for other subscribers and then
     * rebuilds the header and categories.
     */
    override fun changePrimaryDistributorSuccessful(distributor: Distributor) {
        dialog?.dismiss()
        userInfo = SpUtils.getUserInfo()
        mPresenter.getCartAmount(userInfo?.merchantVO?.merchantId ?: -1)
        EventBus.getDefault().post(CartEvent(CartEvent.Refresh))
        initData()
    }

    /**
     * Changes isSelected on the objects it receives and copies the list into the adapter. page is
     * reset here because the category reload also comes from pull-to-refresh.
     */
    override fun showCommodityCategory(data: List<CommodityCategory>?) {
        page = 1
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .finishRefresh()
        if (!data.isNullOrEmpty()) {
            data.first().isSelected = true
            tagLevel1Id = data.first().id
            categoryAdapter.setNewInstance(ArrayList(data))

            val secondChildren = data.first().children
            if (!secondChildren.isNullOrEmpty()) {
                secondChildren.first().isSelected = true
                tagLevel2Id = secondChildren.first().id
                tagAdapter.setNewInstance(ArrayList(secondChildren))
                mAdapter.setNewInstance(null)
                mPresenter.getCommodityList(page, tagLevel1Id, tagLevel2Id,
                    secondChildren.map { it.id })
                requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)
                    .setCurrentState(LoadStateController.LOADING)
            } else {
                tagAdapter.setNewInstance(null)
                mAdapter.setNewInstance(null)
                //提示商品为空
                requireView().findViewById<LoadStateController>(R.id.loadStateController)
                    .setCurrentState(LoadStateController.FINISH)
                requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)
                    .setCurrentState(LoadStateController.NO_DATA)
            }
        } else {
            //提示商品种类为空
            requireView().findViewById<LoadStateController>(R.id.loadStateController)
                .setCurrentState(LoadStateController.NO_DATA)
        }
    }

    /**
     * The tag ids are those sent with the request. Example: a response for (3, 7) that arrives
     * after the user picked (3, 9) is dropped, and the list is left unchanged. The page-level
     * loader is finished in every case.
     */
    override fun showCommodityList(tagLevel1Id: Int, tagLevel2Id: Int, data: List<Commodity>?) {
        requireView().findViewById<LoadStateController>(R.id.loadStateController)
            .setCurrentState(LoadStateController.FINISH)
        if (this.tagLevel1Id == tagLevel1Id && this.tagLevel2Id == tagLevel2Id) {
            mAdapter.loadMoreModule.loadMoreComplete()
            requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)
                .setCurrentState(LoadStateController.FINISH)

            // Uses the current page, not the page that was requested. On later pages an empty
            // result ends load-more; otherwise the rows are appended.
            if (page != 1) {
                if (data.isNullOrEmpty()) {
                    mAdapter.loadMoreModule.loadMoreEnd(true)
                } else {
                    mAdapter.addData(data)
                }
            } else {
                if (data.isNullOrEmpty()) {
                    requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)
                        .setCurrentState(LoadStateController.NO_DATA)
                } else {
                    requireView().findViewById<LoadStateController>(R.id.commodityLoadStateController)
                        .setCurrentState(LoadStateController.FINISH)
                    // A copy is given to the adapter, so later changes to the adapter do not touch
                    // the presenter's list.
                    mAdapter.setNewInstance(ArrayList(data))
                }
            }
        }
    }

    /**
     * The cart count found by the presenter is shown together with the detail dialog.
     */
    override fun checkCommodityInCartSuccessful(commodity: Commodity, inCartNum: Double?) {
        showCommodityDetail(commodity, inCartNum)
    }

    /**
     * Copies cart quantities from the host activity's cartList onto the visible rows, matching on
     * product id; rows with no cart entry go back to count 0.0 and cartId 0. The host must be a
     * FarmBatchActivity, or the cast throws.
     */
    override fun refreshCommodityList() {
        for (item in mAdapter.data) {
            val cart =
                (this@CommodityFragment.activity as FarmBatchActivity).cartList.firstOrNull {
                    it.productInfo?.id == item.id
                }
            if (cart == null) {
                item.count = 0.0
                item.cartId = 0
                continue
            }
            item.count = cart.cartNum
            item.cartId = cart.id
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Reloads page 1 of the current selection without clearing the adapter; the page-1 response
     * then replaces the rows.
     */
    override fun showCommodityInvalid() {
        page = 1
        mPresenter.getCommodityList(page, tagLevel1Id, tagLevel2Id,
            tagAdapter.data.map { it.id })
    }

    override fun onStart() {
        super.onStart()
        // Restarts the carousel that onStop stopped.
        requireView().findViewById<Banner<com.zalnoren.basemodule.data.Banner, CustomBannerAdapter>>(R.id.banner).start()

        //回到页面时发现已绑定供配商，刷新数据
        val tempUserInfo = SpUtils.getUserInfo()
        // Reloads only when a merchant has appeared since the last read, for example after binding
        // one on another screen.
        if (userInfo?.merchantVO == null && tempUserInfo?.merchantVO != null) {
            userInfo = tempUserInfo
            initData()
        }

        // Hidden fragments skip the sync; onHiddenChanged does it when they are shown again.
        if (!isHidden) {
            refreshCommodityList()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The cart may have changed while another fragment was shown.
            refreshCommodityList()
        }
    }

    override fun onStop() {
        super.onStop()
        //结束轮播
        requireView().findViewById<Banner<com.zalnoren.basemodule.data.Banner, CustomBannerAdapter>>(R.id.banner).stop()
    }

    override fun onDestroyView() {
        //销毁轮播
        requireView().findViewById<Banner<com.zalnoren.basemodule.data.Banner, CustomBannerAdapter>>(R.id.banner).destroy()
        // The banner is destroyed before super, while requireView still returns the view.
        super.onDestroyView()
    }

    /**
     * The second argument is true when there is no user, and true when the roles include neither
     * MANAGER nor PURCHASE. Otherwise it is true only when no merchant is bound. Example: a null
     * userInfo makes both role checks null, which is not false, so the result falls through to
     * merchantVO == null, which is true.
     */
    private fun showCommodityDetail(commodity: Commodity, inCartNum: Double?) {
        CommodityDetailDialog(this, commodity).show(
            userInfo,
            if (userInfo?.role?.contains(Role.MANAGER) == false && userInfo?.role?.contains(Role.PURCHASE) == false) true else userInfo?.merchantVO == null,
            inCartNum
        ) { dialog ->
            mPresenter.addCommodityToCart(commodity) {
                // The presenter's add result is passed to an amount action bound to this dialog,
                // so the dialog can update the quantity it shows.
                CommodityDetailAmountAction(dialog).invoke(it)
            }
        }
    }

    /**
     * Holds only the distributor chooser, so changePrimaryDistributorSuccessful can close it.
     */
    private var dialog: AlertDialog? = null
    /**
     * The setup of the dialog view is handed to ChooseDistributorDialogInit with the distributor
     * list.
     */
    private fun showChooseDistributorDialog(data: List<Distributor>) {
        dialog = showDialog(
            R.layout.dialog_choose_distributor,
            true
        ) { contentView, alertDialog ->
            ChooseDistributorDialogInit(this, data).invoke(contentView, alertDialog)
        }
    }

    private fun showBindDistributorGuideDialog() {
        showDialog(
            R.layout.dialog_show_bind_distributor_guide,
            true
        ) { contentView, alertDialog ->
            BindDistributorGuideDialogInit(this).invoke(contentView, alertDialog)
        }
    }

    /**
     * Takes a list so that one confirmation can cover several commodities; the reduce button
     * passes a single one.
     */
    internal fun showRemoveCommodityConfirmDialog(commodityList: List<Commodity>) {
        showDialog(
            R.layout.dialog_common,
            false
        ) { contentView, alertDialog ->
            RemoveCommodityDialogAction(this, commodityList).invoke(contentView, alertDialog)
        }
    }

    /**
     * Limit of 9999 per commodity: a count of 9998 still adds one, reaching 9999, while 9999 or
     * more adds nothing.
     */
    fun addCommodity(commodity: Commodity){
        //数量上限9999
        if (commodity.count < 9999) {
            mPresenter.addCommodityToCart(commodity, 1.0)
        }
    }

    /**
     * Lets the user type an amount; ChangeAmountDialogInit sets up the dialog view.
     */
    fun showChangeAmountDialog(commodity: Commodity) {
        showDialog(
            R.layout.dialog_change_commodity_amount,
            true
        ) { contentView, alertDialog ->
            ChangeAmountDialogInit(this, commodity).invoke(contentView, alertDialog)
        }
    }

    /**
     * Entry point for other classes in the module; the result comes back through
     * checkCommodityInCartSuccessful, which opens the detail dialog.
     */
    fun getCommodityDetail(commodity: Commodity) {
        mPresenter.getCommodityDetail(commodity)
    }
}
