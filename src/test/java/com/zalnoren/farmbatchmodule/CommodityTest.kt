/*
 * Tests of the catalogue tab in FarmBatchActivity and of SearchActivity, run against the stub
 * server. Setup logs in and waits until the commodity list shows its first ten products, then
 * keeps the fragment and its adapter for the tests. The tests cover categories, tags and paging;
 * adding, changing and removing cart amounts from the catalogue; the detail dialog; switching the
 * primary distributor; and search with its saved history and paging. Cart checks read the server
 * store through cartNum, so each change is confirmed where it lands and not only on screen.
 */
package com.zalnoren.farmbatchmodule

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.zalnoren.AppTest
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.view.commodity.CommodityAdapter
import com.zalnoren.farmbatchmodule.view.commodity.CommodityCategoryAdapter
import com.zalnoren.farmbatchmodule.view.commodity.CommodityFragment
import com.zalnoren.farmbatchmodule.view.commodity.CommodityTagAdapter
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.search.SearchActivity
import com.zalnoren.farmbatchmodule.view.search.SearchAdapter
import com.zalnoren.farmbatchmodule.view.search.SearchHistoryAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class CommodityTest : AppTest() {

    private lateinit var farm: FarmBatchActivity
    private lateinit var fragment: CommodityFragment
    private lateinit var products: CommodityAdapter

    @Before
    fun openCatalogue() {
        loginAs("13800000001")
        farm = start(FarmBatchActivity::class.java)
        // The chain of safe calls keeps the condition false until the fragment, its view, the list
        // and its adapter all exist; ten is the size of the first page.
        waitUntil("catalogue") { farm.commodityFragment?.view?.findViewById<RecyclerView>(R.id.rvCommodity)?.adapter?.let { (it as CommodityAdapter).data.size == 10 } == true }
        fragment = farm.commodityFragment!!
        products = fragment.requireView().findViewById<RecyclerView>(R.id.rvCommodity).adapter as CommodityAdapter
    }

    /**
     * Returns the amount in the server cart of user 1 (the id the store gives 13800000001) for the
     * product, or null when no such line exists.
     */
    private fun cartNum(productId: Int) = server.store.carts.firstOrNull { it.productId == productId && it.userId == 1 }?.cartNum

    @Test
    fun catalogueShowsCategoriesWithChildrenAndPages() {
        val categories = fragment.requireView().findViewById<RecyclerView>(R.id.rvCommodityCategory).adapter as CommodityCategoryAdapter
        // Two top-level categories; the tag row holds the first category's children, preceded by
        // one extra leading entry.
        assertEquals(listOf("蔬菜", "肉禽"), categories.data.map { it.cateName })
        val tags = fragment.requireView().findViewById<RecyclerView>(R.id.rvCommodityTag).adapter as CommodityTagAdapter
        assertEquals(listOf("综合", "叶菜", "根茎"), tags.data.map { it.cateName })
        // The list grows from 10 to 15 on the first load-more, so the second page holds five
        // items; the next load-more must report End.
        products.loadMoreModule.loadMoreToLoading()
        waitUntil("second page") { products.data.size == 15 }
        products.loadMoreModule.loadMoreToLoading()
        waitUntil("end") { products.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        // The product with this name must not appear on any loaded page.
        assertTrue(products.data.none { it.storeName == "山药（下架）" })
    }

    @Test
    fun cartActionsChangeTheServersCart() {
        val item: Commodity = products.data[0]
        fragment.addCommodity(item)
        // One add must create a server line of 1.0 and one entry in the activity's cartList, and
        // must also update the item's own count.
        waitUntil("added") { cartNum(item.id) == 1.0 && farm.cartList.size == 1 }
        waitUntil("count") { item.count == 1.0 }

        fragment.showChangeAmountDialog(item)
        val amountDialog = ShadowDialog.getLatestDialog()
        amountDialog.findViewById<EditText>(R.id.etCommodityAmount).setText("7")
        tap(amountDialog.findViewById(R.id.tvConfirm))
        waitUntil("changed") { cartNum(item.id) == 7.0 }

        // a weighed amount confirmed unedited stays as it is
        server.store.carts.single().cartNum = 2.5
        item.count = 2.5
        fragment.showChangeAmountDialog(item)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        settle()
        assertEquals(2.5, cartNum(item.id)!!, 0.0)

        item.count = 1.0
        // Removal goes by the item's cartId, so it is set to the single server line's id before
        // the confirm dialog opens.
        item.cartId = server.store.carts.single().id
        fragment.showRemoveCommodityConfirmDialog(listOf(item))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        waitUntil("removed") { cartNum(item.id) == null }
    }

    @Test
    fun detailDialogAddsToTheCart() {
        val item = products.data[1]
        fragment.getCommodityDetail(item)
        waitUntil("detail") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAddToCart) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(item.storeName, dialog.findViewById<TextView>(R.id.commodityName).text.toString())
        // the description's page loads no plain-http resources into its https page
        val description = dialog.window!!.decorView.all<android.webkit.WebView>().single()
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, description.settings.mixedContentMode)
        tap(dialog.findViewById(R.id.tvAddToCart))
        waitUntil("added") { cartNum(item.id) == 1.0 }
        // The add button's label ends with the cart amount in brackets, "(1)" after one add.
        waitUntil("label") { dialog.findViewById<TextView>(R.id.tvAddToCart).text.toString().endsWith("(1)") }
    }

    @Test
    fun theDistributorSwitchChangesThePrimary() {
        tap(fragment.requireView().findViewById(R.id.distributorLayout))
        waitUntil("distributors") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rvDistributor) != null }
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rvDistributor)
        // Row 1 is the second distributor; after confirming, the server's first user must have
        // primary 2, and the locally saved user info must have merchant id 2.
        list.row(1).performClick()
        tap(dialog.findViewById(R.id.tvConfirm))
        waitUntil("primary") { server.store.users[0].primary == 2 }
        waitUntil("saved") { SpUtils.getUserInfo()?.merchantVO?.merchantId == 2 }
    }

    @Test
    fun aSearchIsSavedAndShowsItsResults() {
        val search = start(SearchActivity::class.java)
        // The search box hint is filled with a hot keyword from the server.
        waitUntil("hot keyword") { search.findViewById<EditText>(R.id.etSearch).hint?.toString() == "白菜" }
        search.findViewById<EditText>(R.id.etSearch).setText("菜")
        tap(search.findViewById(R.id.tvSearch))
        val results = search.findViewById<RecyclerView>(R.id.rvCommodity).adapter as SearchAdapter
        waitUntil("results") { results.data.isNotEmpty() }
        assertTrue(results.data.all { it.storeName!!.contains("菜") })
        // Running the search saves the term as the only history entry, and a fresh SearchActivity
        // lists it.
        assertEquals(listOf("菜"), SpUtils.getSearchHistory())
        val again = start(SearchActivity::class.java)
        val history = again.findViewById<RecyclerView>(R.id.rvSearchHistory)
        assertEquals(listOf("菜"), (history.adapter as SearchHistoryAdapter).data)

        // a history tap after page 2 starts again at page 1
        again.findViewById<EditText>(R.id.etSearch).setText("萝卜")
        tap(again.findViewById(R.id.tvSearch))
        val list = again.findViewById<RecyclerView>(R.id.rvCommodity)
        val found = list.adapter as SearchAdapter
        // The second term gives two results on page 1, and load-more then reports End because
        // there is no second page.
        waitUntil("first page") { found.data.size == 2 }
        found.loadMoreModule.loadMoreToLoading()
        waitUntil("no second page") { found.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        // Tapping the first term's history row must replace the list with that term's results from
        // page 1, not append them to the previous list.
        history.row((history.adapter as SearchHistoryAdapter).data.indexOf("菜")).performClick()
        waitUntil("the history's results") { found.data.isNotEmpty() && found.data.all { it.storeName!!.contains("菜") } }

        // a result's amount opens the amount dialog
        list.row(0).findViewById<View>(R.id.tvCommodityAmount).performClick()
        tap(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvConfirm))
    }
}
