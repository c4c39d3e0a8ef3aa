/*
 * Tests of the cart tab inside FarmBatchActivity, run against the stub server's store. Before each
 * test a user logs in and two cart lines are put on the server. The activity then opens on its
 * first tab and waits until both lines reach its cart list, after which the cart tab is opened and
 * its list waited on. The tests check the total for chosen lines, amount changes and removal
 * reaching the server, and a committed cart becoming an order with a remark from
 * OrderRemarkActivity. A last test checks the refusal when the distributor is offline.
 */
package com.zalnoren.farmbatchmodule

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnoren.AppTest
import com.zalnoren.farmbatchmodule.view.cart.CartAdapter
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.orderRemark.OrderRemarkActivity
import com.zalnoren.stubserver.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CartTest : AppTest() {

    private lateinit var farm: FarmBatchActivity
    private lateinit var cart: View
    private lateinit var list: RecyclerView

    @Before
    fun openCart() {
        loginAs("13800000001")
        // The totals below assume the line for product 1 holds 3.0 and the line for product 2
        // holds 2.0.
        server.store.carts += Store.CartLine(1, 1, 1, 1, 3.0)
        server.store.carts += Store.CartLine(2, 1, 1, 2, 2.0)
        farm = start(FarmBatchActivity::class.java)
        // Both lines must reach the activity's cartList while it is still on tab index 0, so the
        // tab switch starts from a loaded state.
        waitUntil("cart list") { farm.cartList.size == 2 && farm.lastIndex == 0 }
        farm.findViewById<View>(R.id.tabLayout2).performClick()
        idle()
        // The non-null assertion requires the cart fragment to exist once the tab click has been
        // idled.
        cart = farm.cartFragment!!.requireView()
        list = cart.findViewById(R.id.rvCart)
        waitUntil("cart") { list.count() == 2 }
    }

    /**
     * Reads the total as displayed, so the checks compare formatted strings.
     */
    private fun total() = cart.findViewById<TextView>(R.id.tvTotalPrice).text.toString()

    @Test
    fun chosenLinesMakeTheTotal() {
        val prices = server.store.products.associate { it.id to it.pricePs }
        list.row(0).findViewById<View>(R.id.ivCheckBox).performClick()
        val first = (list.adapter as CartAdapter).data[0]
        // The expected value uses two decimals; for example, an amount of 3.0 at a price of 4.5
        // gives "13.50".
        assertEquals(String.format("%.02f", first.cartNum * first.pricePs), total())
        assertTrue(cart.findViewById<View>(R.id.tvCommit).isEnabled)
        // Select-all with one line already chosen selects both lines, so the total becomes the sum
        // over the two seeded lines; a second tap clears the selection and the total reads "0.00".
        cart.findViewById<View>(R.id.allChooseLayout).performClick()
        assertEquals(String.format("%.02f", 3.0 * prices.getValue(1) + 2.0 * prices.getValue(2)), total())
        cart.findViewById<View>(R.id.allChooseLayout).performClick()
        assertEquals("0.00", total())
    }

    @Test
    fun amountsChangeAndLinesGoOnTheServer() {
        val line = (list.adapter as CartAdapter).data.first { it.productInfo?.id == 1 }
        // The amount dialog is opened by calling the fragment directly rather than through a row.
        farm.cartFragment!!.showChangeAmountDialog(line)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etCommodityAmount).setText("8")
        tap(dialog.findViewById(R.id.tvConfirm))
        // The change is confirmed on the server's cart line, matched by the line id.
        waitUntil("changed") { server.store.carts.first { it.id == line.id }.cartNum == 8.0 }

        settle()
        // After settling, the adapter's copy of the line must show the new amount too; that
        // refreshed line is the one passed to removal.
        val current = (list.adapter as CartAdapter).data.first { it.id == line.id }
        assertEquals(8.0, current.cartNum, 0.0)
        farm.cartFragment!!.showRemoveCommodityConfirmDialog(listOf(current))
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确认删除选中的商品？", confirm.findViewById<TextView>(R.id.tvTitle).text.toString())
        tap(confirm.findViewById(R.id.tvConfirm))
        // Removal is checked first on the server and then in the list, which must drop from two
        // rows to one.
        waitUntil("removed on the server") { server.store.carts.none { it.id == line.id } }
        waitUntil("removed") { list.count() == 1 }
    }

    @Test
    fun aCommittedCartBecomesAnOrderWithItsRemark() {
        tap(cart.findViewById(R.id.remarksLayout))
        // The remark screen is started for a result, so the test launches it with the captured
        // intent and then hands its result back to the farm activity.
        val request = shadowOf(farm).nextStartedActivityForResult
        val remark = start(OrderRemarkActivity::class.java, request.intent)
        remark.findViewById<EditText>(R.id.etRemark).setText("早上送到")
        // The counter shows the typed length over the limit, so the four-character remark reads
        // "4/50".
        assertEquals("4/50", remark.findViewById<TextView>(R.id.tvWordCount).text.toString())
        tap(remark.findViewById(R.id.btnLayout))
        assertEquals(Activity.RESULT_OK, shadowOf(remark).resultCode)
        shadowOf(farm).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(remark).resultIntent)
        assertEquals("早上送到", cart.findViewById<TextView>(R.id.tvRemarks).text.toString())

        cart.findViewById<View>(R.id.allChooseLayout).performClick()
        tap(cart.findViewById(R.id.tvCommit))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        // The store starts with five orders, as the offline test confirms, so a count of six means
        // exactly one order was created.
        waitUntil("order") { server.store.orders.size == 6 }
        val order = server.store.orders.last()
        assertEquals(10, order.status)
        assertEquals("早上送到", order.mark)
        // The order must hold lines for both seeded products, and committing must empty the server
        // cart.
        assertEquals(setOf(1, 2), order.lines.map { it.productId }.toSet())
        assertTrue(server.store.carts.isEmpty())
        waitUntil("success") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv1)?.text?.toString() == "已提交采购单" }
    }

    @Test
    fun anOfflineDistributorRefusesTheOrder() {
        // The first merchant is set offline before the commit.
        server.store.merchants[0].online = false
        cart.findViewById<View>(R.id.allChooseLayout).performClick()
        tap(cart.findViewById(R.id.tvCommit))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        // The refusal dialog is told apart from the commit confirmation by having a title but no
        // cancel button.
        waitUntil("refusal dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvTitle) != null &&
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel) == null }
        assertEquals("供配商暂时下线", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        // After the refusal no order is added and both cart lines stay on the server.
        assertEquals(5, server.store.orders.size)
        assertEquals(2, server.store.carts.size)
    }
}
