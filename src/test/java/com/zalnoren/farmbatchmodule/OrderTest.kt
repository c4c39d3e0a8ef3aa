/*
 * Covers the order list, order detail, recount, withdraw and buy-again flows for one purchaser.
 * Before each test it logs in and stores a profile that includes a distributor. orders() opens the
 * list activity on a given type and returns a lookup for the visible OrderFragment. listed() uses
 * it to take the first order of a type, and detail() opens that order the way the list hands it
 * over. Checks wait on the adapter's data or on the server's store, since results arrive
 * asynchronously.
 */
package com.zalnoren.farmbatchmodule

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnoren.AppTest
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.view.order.OrderActivity
import com.zalnoren.farmbatchmodule.view.order.OrderAdapter
import com.zalnoren.farmbatchmodule.view.order.OrderFragment
import com.zalnoren.farmbatchmodule.view.orderDetail.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class OrderTest : AppTest() {

    /**
     * Runs before every test, so each test starts logged in with the same stored profile.
     */
    @Before
    fun login() {
        loginAs("13800000001")
        SpUtils.setUserInfo(UserInfo("张采购", "13800000001", null, "1", null,
            Distributor(1, 1, "城北蔬菜批发", null, 100001, true, true), 1, 101))
    }

    private fun orders(type: Int): Pair<OrderActivity, () -> OrderFragment> {
        val activity = start(OrderActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("type", type))
        // The second element is a function rather than a fragment, so each call finds the fragment
        // visible at that moment, for example after tab1 is clicked.
        return activity to { activity.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().first { !it.isHidden } }
    }

    /**
     * The cast fails if rvOrder has a different adapter or none at all.
     */
    private fun OrderFragment.list() = requireView().findViewById<RecyclerView>(R.id.rvOrder).adapter as OrderAdapter

    /** The order as the list hands it to its detail screen. */
    private fun detail(order: Order, type: Int) = start(OrderDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("data", order).putExtra("type", type))

    /**
     * Returns the first order of the given type once the list has loaded; the server sorts orders
     * by id, highest first.
     */
    private fun listed(type: Int): Order {
        val (_, fragment) = orders(type)
        waitUntil("orders") { fragment().list().data.isNotEmpty() }
        return fragment().list().data.first()
    }

    @Test
    fun tabsListTheirOrdersAndTheUnpaidFilter() {
        val (activity, fragment) = orders(11)
        waitUntil("delivered") { fragment().list().data.size == 2 }
        // statusLayout switches on the unpaid filter, which must narrow the two orders down to
        // one.
        tap(fragment().requireView().findViewById(R.id.statusLayout))
        waitUntil("unpaid only") { fragment().list().data.size == 1 }
        assertEquals("NO503", fragment().list().data.single().orderId)
        activity.findViewById<View>(R.id.tab1).performClick()
        idle()
        // fragment() is evaluated again here, so it finds the fragment that tab1 made visible.
        waitUntil("awaiting") { fragment().list().data.map { it.orderId } == listOf("NO501") }
    }

    @Test
    fun buyAgainPutsTheLinesBackInTheCart() {
        val (_, fragment) = orders(15)
        waitUntil("history") { fragment().list().data.size == 1 }
        // buyAgain is called directly with the order's unique key instead of through a button.
        fragment().buyAgain(fragment().list().data.single().unique!!)
        waitUntil("cart") { server.store.carts.any { it.productId == 7 && it.cartNum == 1.0 } }
    }

    @Test
    fun withdrawingAnOrderTakesItOffTheList() {
        val order = listed(10)
        val detail = detail(order, 10)
        // On a type 10 detail, tvRightOption1 is the withdraw action, and it asks for confirmation
        // first.
        tap(detail.findViewById(R.id.tvRightOption1))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        // A withdrawn order is removed from the store outright, so the check is that NO501 is
        // gone, and then that the detail screen closed.
        waitUntil("withdrawn") { server.store.orders.none { it.orderId == "NO501" } }
        waitUntil("closed") { detail.isFinishing }
    }

    @Test
    fun recountAndReceiptRecordTheChange() {
        val order = listed(14)
        val detail = detail(order, 14)
        tap(detail.findViewById(R.id.tvRightOption1))
        // The recount is another OrderDetailActivity, started for a result; here it is started
        // from that recorded intent.
        val recount = start(OrderDetailActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent)
        // changeCommodityAmountSuccessful is called directly with the line id, bypassing the
        // amount dialog, to set product 3's line to 4.0.
        val line = recount.mAdapter1.data.first { (it as Cart).productInfo?.id == 3 } as Cart
        recount.changeCommodityAmountSuccessful(line.id, 4.0)
        tap(recount.findViewById(R.id.bottomLayout))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        // Receipt moves the order to status 11, and the stored line then holds the new count of
        // 4.0.
        waitUntil("received") { server.store.orders.first { it.orderId == "NO502" }.status == 11 }
        val stored = server.store.orders.first { it.orderId == "NO502" }
        assertEquals(4.0, stored.lines.first { it.productId == 3 }.cartNum, 0.0)

        // the change record shows what the purchaser changed: one taken off at ¥3.50
        val record = detail(order, 5)
        // Type 5 opens the same order as its change record, read back from the server.
        val rows = record.findViewById<RecyclerView>(R.id.rvChangeRecord)
        waitUntil("change record") { rows.count() == 1 }
        assertEquals("-1", rows.row(0).findViewById<TextView>(R.id.tvChangeAmount).text.toString())
        assertEquals("- ¥", record.findViewById<TextView>(R.id.tvSymbol3).text.toString())
        assertEquals("3.50", record.findViewById<TextView>(R.id.tvPrice1).text.toString())
    }

    @Test
    fun leavingTheRecountAsksFirst() {
        val order = listed(14)
        // Type 6 opens the detail as the recount without going through the type 14 button.
        val recount = detail(order, 6)
        // Back only brings up the dialog, and the activity stays open until the dialog's confirm
        // is clicked.
        recount.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("放弃清点", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(!recount.isFinishing)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(recount.isFinishing)
    }
}
