/*
 * Runs a commodity search screen: the user searches by keyword, pages through the results, and
 * changes cart amounts for the items shown. initView builds the history and result lists.
 * initListener wires clicks to presenter calls, so it needs the lateinit adapters from initView to
 * exist first. Results come back through the View callbacks, which read the shared keyword and
 * page fields to decide whether to replace the list, append to it or reload it. Every new search
 * resets page to 1. Only load-more and retry keep the current page.
 */
package com.zalnoren.farmbatchmodule.view.search

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.dialog.CommodityDetailDialog
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity

class SearchActivity : BaseActivity<SearchContract.View, SearchPresenter>(), SearchContract.View {

    /**
     * Adapter for the past search terms, shown in a wrapping flex layout. It is filled in initData
     * and emptied when the user clears the history.
     */
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter

    private lateinit var mAdapter: SearchAdapter

    /**
     * Current result page. A value of 1 tells showCommodityList to replace the list; any other
     * value makes it append.
     */
    private var page = 1

    private var userInfo: UserInfo? = null

    /**
     * Last term actually searched. Load-more, retry and showCommodityInvalid all reuse it, so it
     * must be set before page is used.
     */
    private var keyword = ""

    override var mPresenter = SearchPresenter()

    override fun layoutResId() = R.layout.activity_search

    /**
     * userInfo is read before SearchAdapter is built below, because the adapter receives the value
     * once at construction.
     */
    override fun initView() {
        userInfo = mPresenter.getUserInfo()

        // The load-state view stays hidden until the first search, so the history section is what
        // shows on entry.
        findViewById<LoadStateController>(R.id.loadStateController).apply {
            isVisible = false
        }

        findViewById<RecyclerView>(R.id.rvSearchHistory).apply {
            layoutManager = FlexboxLayoutManager(context)
            searchHistoryAdapter = SearchHistoryAdapter()
            adapter = searchHistoryAdapter
        }

        // Item change animations are turned off after the adapter is attached, so count updates
        // and full refreshes redraw rows in place.
        findViewById<RecyclerView>(R.id.rvCommodity).apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter = SearchAdapter(this@SearchActivity, userInfo)
            setHasFixedSize(true)
            adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finishWithAnim()
        }

        // Clears the stored history, hides its section and empties the adapter, so the screen
        // matches storage without a reload.
        findViewById<ImageView>(R.id.tvClear).setOnClickListener {
            mPresenter.clearSearchHistory()
            findViewById<LinearLayout>(R.id.searchLayout).isVisible = false
            searchHistoryAdapter.setNewInstance(null)
        }

        // An empty field falls back to the hint, but only when the hint is not the default search
        // text. For example, an empty field with hint "apple" searches "apple", while an empty
        // field with the default hint does nothing.
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            var search = findViewById<EditText>(R.id.etSearch).text.toString()
            if (search.isEmpty() && findViewById<EditText>(R.id.etSearch).hint.toString() != getString(
                    R.string.search
                )
            ) {
                search = findViewById<EditText>(R.id.etSearch).hint.toString()
            }
            if (search.isNotEmpty()) {
                keyword = search
                page = 1
                mPresenter.searchCommodity(keyword, page)
                findViewById<LoadStateController>(R.id.loadStateController).apply {
                    isVisible = true
                    setCurrentState(LoadStateController.LOADING)
                }
            }
        }

        // Tapping a history term runs the same fresh search as the button, but it does not copy
        // the term into the text field.
        searchHistoryAdapter.setOnItemClickListener { adapter, _, position ->
            keyword = adapter.data[position] as String
            page = 1
            mPresenter.searchCommodity(keyword, page)
            findViewById<LoadStateController>(R.id.loadStateController).apply {
                isVisible = true
                setCurrentState(LoadStateController.LOADING)
            }
        }

        // Minus on a row lowers the count by one while it is above 1. For example, a count of 2.0
        // requests 1.0, while 1.0 or less asks to confirm removal instead of going to zero.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val commodity = adapter.data[position] as Commodity
            when (view.id) {
                R.id.ivReduce -> {
                    if (commodity.count > 1) {
                        mPresenter.changeCommodityAmount(
                            commodity,
                            commodity.cartId,
                            commodity.count - 1
                        )
                    } else {
                        showRemoveCommodityConfirmDialog(listOf(commodity))
                    }
                }
                R.id.tvCommodityAmount -> {
                    showChangeAmountDialog(commodity)
                }
            }
        }

        // The page is raised before the request, so showCommodityList sees page != 1 and appends
        // the results.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            page += 1
            mPresenter.searchCommodity(keyword, page)
        }

        // Retry repeats the request for the current keyword and page. A failure while loading page
        // 3 therefore retries page 3.
        findViewById<LoadStateController>(R.id.loadStateController).addClickListener {
            mPresenter.searchCommodity(keyword, page)
        }
    }

    override fun initData() {
        mPresenter.getHotKeyword()

        // History is shown only when it is non-empty. It is copied into a new ArrayList so the
        // adapter holds its own list.
        val searchHistory = mPresenter.getSearchHistory()
        if (searchHistory.isEmpty()) {
            findViewById<LinearLayout>(R.id.searchLayout).isVisible = false
        } else {
            findViewById<LinearLayout>(R.id.searchLayout).isVisible = true
            searchHistoryAdapter.setNewInstance(ArrayList(searchHistory))
        }
    }

    /**
     * A null or empty hot keyword puts back the default search text, which is exactly the hint
     * value the search button ignores.
     */
    override fun showHotKeyword(data: String?) {
        findViewById<EditText>(R.id.etSearch).apply {
            hint = if (data.isNullOrEmpty()) {
                getString(R.string.search)
            } else {
                data
            }
        }
    }

    /**
     * The load-more state is reset first. On later pages, an empty result ends paging and a
     * non-empty one is appended. On the first page, an empty result shows NO_DATA and a non-empty
     * one replaces the list.
     */
    override fun showCommodityList(data: List<Commodity>?) {
        mAdapter.loadMoreModule.loadMoreComplete()
        if (page != 1) {
            if (data.isNullOrEmpty()) {
                mAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                mAdapter.addData(data)
            }
        } else {
            if (data.isNullOrEmpty()) {
                findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
            } else {
                findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
                mAdapter.setNewInstance(ArrayList(data))
            }
        }
    }

    override fun checkCommodityInCartSuccessful(commodity: Commodity, inCartNum: Double?) {
        showCommodityDetail(commodity, inCartNum)
    }

    /**
     * Brings each listed commodity in line with the cart of an open FarmBatchActivity, matching
     * cart entries by productInfo id. For example, a cart entry with cartNum 3.0 and id 42 sets
     * count 3.0 and cartId 42. Items with no matching entry are reset to 0. If no such activity is
     * open, nothing changes.
     */
    override fun refreshCommodityList() {
        val activity = ActivityUtils.getActivityList().firstOrNull {
            it is FarmBatchActivity
        }
        if (activity != null) {
            mAdapter.data.forEach { commodity ->
                val cart = (activity as FarmBatchActivity).cartList.firstOrNull {
                    it.productInfo?.id == commodity.id
                }
                if (cart == null) {
                    commodity.count = 0.0
                    commodity.cartId = 0
                } else {
                    commodity.count = cart.cartNum
                    commodity.cartId = cart.id
                }

            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Reloads from the first page with the same keyword, replacing the current list.
     */
    override fun showCommodityInvalid() {
        page = 1
        mPresenter.searchCommodity(keyword, page)
    }

    private fun showCommodityDetail(commodity: Commodity, inCartNum: Double?) {
        val dialog = CommodityDetailDialog(this, commodity)
        // A role without "1" or "2" keeps the client view even for merchants
        val canAddCart = userInfo?.role?.let { !it.contains(Role.MANAGER) && !it.contains(Role.PURCHASE) } == true
        val clientShow = if (userInfo?.merchantVO != null) canAddCart else true
        dialog.show(
            userInfo,
            clientShow,
            inCartNum
        ) {
            // When adding from the dialog succeeds, the returned number is written into the
            // dialog's amount before success is signalled.
            mPresenter.addCommodityToCart(commodity) { num ->
                it.changeCommodityAmount(num)
                it.addCommodityInCartSuccessful()
            }
        }
    }

    /**
     * Confirm removes every commodity in the list with one presenter call and then closes the
     * dialog. Cancel only closes it.
     */
    fun showRemoveCommodityConfirmDialog(commodityList: List<Commodity>) {
        showDialog(
            R.layout.dialog_common, false
        ) { contentView, dialog ->
            contentView.findViewById<TextView>(R.id.tvTitle).text = "确认删除选中的商品？"
            contentView.findViewById<TextView>(R.id.tvConfirm).apply {
                text = getString(R.string.commit)
                addClick(this) {
                    mPresenter.removeCommodityFromCart(commodityList)
                    dialog.dismiss()
                }
            }
            contentView.findViewById<TextView>(R.id.tvCancel).apply {
                this.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }

    fun addCommodity(commodity: Commodity) {
        // Adds one unit only while the count is below 9999, the same cap the amount dialog
        // applies.
        if (commodity.count < 9999) {
            mPresenter.addCommodityToCart(commodity, 1.0)
        }
    }

    fun showChangeAmountDialog(commodity: Commodity) {
        showDialog(R.layout.dialog_change_commodity_amount, true) { contentView, dialog ->
            contentView.findViewById<EditText>(R.id.etCommodityAmount).apply {
                inputType = InputType.TYPE_CLASS_NUMBER
                // The field starts with the whole-number part of the count, so 2.5 shows as "2".
                // The whole text is selected so typing replaces it.
                setText(commodity.count.toInt().toString())
                setSelection(0, text.length)
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // The watcher detaches itself before calling setText so its own edit does
                        // not fire it again, and it reattaches at the end.
                        this@apply.removeTextChangedListener(this)

                        val text = try {
                            // Typed text is capped at 9999, so "12345" becomes "9999". Text that
                            // is empty, not a number, or beyond the Int range becomes "0".
                            String.format("%d", Integer.valueOf(s.toString()).coerceAtMost(9999))
                        } catch (e: Exception) {
                            "0"
                        }.apply {
                            setText(this)
                        }
                        // After "0" the cursor goes after the single digit. Otherwise it goes to
                        // the end of the inserted text, clamped to the length. For example, typing
                        // a fifth digit into "9999" leaves "9999" with the cursor at 4.
                        setSelection(
                            if (text == "0") {
                                1
                            } else {
                                (start + count).coerceAtMost(getText().length)
                            }
                        )

                        addTextChangedListener(this)
                    }

                    override fun afterTextChanged(s: Editable) {
                    }
                })
            }
            // Minus stops at 0 and plus stops at 9999, and unparsable text becomes "0". The
            // setText calls then pass through the watcher above.
            contentView.findViewById<ImageView>(R.id.ivReduce).setOnClickListener {
                try {
                    (contentView.findViewById<EditText>(R.id.etCommodityAmount).text.toString()
                        .toInt() - 1).coerceAtLeast(0).toString()
                } catch (e: Exception) {
                    "0"
                }.apply {
                    contentView.findViewById<EditText>(R.id.etCommodityAmount).setText(this)
                }
            }
            contentView.findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
                try {
                    (contentView.findViewById<EditText>(R.id.etCommodityAmount).text.toString()
                        .toInt() + 1).coerceAtMost(9999).toString()
                } catch (e: Exception) {
                    "0"
                }.apply {
                    contentView.findViewById<EditText>(R.id.etCommodityAmount).setText(this)
                }
            }
            contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dialog.dismiss()
            }
            contentView.findViewById<TextView>(R.id.tvConfirm).apply {
                addClick(this) {
                    dialog.dismiss()
                    // An amount that does not parse counts as 1.0; the request is sent only when
                    // the amount differs from the whole number the field was given, and zero or
                    // less asks to remove the item instead of setting it to zero.
                    val newCount = try {
                        contentView.findViewById<EditText>(R.id.etCommodityAmount).text.toString()
                            .toDouble()
                    } catch (e: Exception) {
                        1.0
                    }
                    // The comparison uses the count as a whole number. With a count of 3.0,
                    // entering "3" sends nothing, "5" requests 5.0, and "0" opens the removal
                    // confirmation.
                    if (newCount != commodity.count.toInt().toDouble()) {
                        if (newCount > 0) {
                            mPresenter.changeCommodityAmount(commodity, commodity.cartId, newCount)
                        } else {
                            showRemoveCommodityConfirmDialog(listOf(commodity))
                        }
                    }
                }
            }
            // The keyboard for the amount field is requested 100 ms later, on the content view's
            // message queue, instead of during dialog setup.
            contentView.postDelayed({
                KeyboardUtils.showSoftInput(contentView.findViewById<EditText>(R.id.etCommodityAmount))
            }, 100)
        }
    }

    /**
     * Hands the commodity straight to the presenter and changes neither the page nor the keyword.
     */
    fun getCommodityDetail(commodity: Commodity) {
        mPresenter.getCommodityDetail(commodity)
    }
}
