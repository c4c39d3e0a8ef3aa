/*
 * Tests of the bill screens: the bill list with its unpaid and paid tabs, a bill's detail with
 * saving to the gallery and offline payment, and the list of orders a bill covers. Setup logs in
 * and saves user info locally before any screen opens. The bills helper opens InvoiceActivity and
 * returns a getter for the data of whichever InvoiceFragment is visible at the time of the call,
 * so a test can switch tabs and read the list again. unpaid() uses that getter to return the
 * user's single unpaid bill, which the detail and order screens receive as the "data" extra.
 */
package com.zalnoren.farmbatchmodule

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnoren.AppTest
import com.zalnoren.datamodule.entity.Invoice
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.view.invoice.InvoiceActivity
import com.zalnoren.farmbatchmodule.view.invoice.InvoiceAdapter
import com.zalnoren.farmbatchmodule.view.invoice.InvoiceFragment
import com.zalnoren.farmbatchmodule.view.invoiceDetail.InvoiceDetailActivity
import com.zalnoren.farmbatchmodule.view.invoiceOrder.InvoiceOrderActivity
import com.zalnoren.farmbatchmodule.view.orderDetail.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Saving to the gallery decodes the images, which takes Robolectric's native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InvoiceTest : AppTest() {

    @Before
    fun login() {
        loginAs("13800000001")
        // The user info is saved locally for every test before any activity starts.
        SpUtils.setUserInfo(UserInfo("张采购", "13800000001", null, "1", null, null, 1, 101))
    }

    private fun bills(): Pair<InvoiceActivity, () -> List<Invoice>> {
        val activity = start(InvoiceActivity::class.java)
        // The lambda looks the fragment up on each call, so after a tab switch it reads the newly
        // shown fragment and not one captured earlier.
        return activity to {
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<InvoiceFragment>().first { !it.isHidden }
            (fragment.requireView().findViewById<RecyclerView>(R.id.rvInvoice).adapter as InvoiceAdapter).data
        }
    }

    private fun unpaid(): Invoice {
        val (_, shown) = bills()
        waitUntil("unpaid bills") { shown().isNotEmpty() }
        // single() requires exactly one unpaid bill.
        return shown().single()
    }

    private fun detail(bill: Invoice) = start(InvoiceDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), InvoiceDetailActivity::class.java).putExtra("data", bill))

    @Test
    fun theTwoTabsListTheUsersBills() {
        val (activity, shown) = bills()
        // The unpaid tab must list only bill 801, and the paid tab only bill 802.
        waitUntil("unpaid") { shown().map { it.id } == listOf(801) }
        activity.findViewById<View>(R.id.tab2).performClick()
        idle()
        waitUntil("paid") { shown().map { it.id } == listOf(802) }
    }

    @Test
    fun theInvoiceFilesAreSavedToTheGallery() {
        val activity = detail(unpaid())
        tap(activity.findViewById(R.id.invoiceDownload))
        // A longer limit of 15000 is passed for the download and save.
        waitUntil("saved", 15000) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "下载完成" }
        assertEquals("共2张发票，已为您保存在相册", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
        val scanned = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.map { it.data!!.lastPathSegment!! }
        // Three files must be announced to the media scanner: the invoice images with suffixes _1
        // and _2, plus one without a suffix; comparing sets ignores their order.
        assertEquals(setOf("invoice1_1.png", "invoice1_2.png", "invoice1.png"), scanned.toSet())
    }

    @Test
    fun payingOfflineMovesTheBillToPaid() {
        val activity = detail(unpaid())
        tap(activity.findViewById(R.id.payOffline))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        waitUntil("paid") { server.store.bills.first { it.id == 801 }.payStatus == 1 }
        // After the offline payment no bill is left unpaid, and the one order tied to bill 801
        // shows paid 1.
        assertEquals(0, server.store.bills.count { it.payStatus == 0 })
        assertEquals(listOf(1), server.store.orders.filter { it.payId == 801 }.map { it.paid })
    }

    @Test
    fun theBillsOrdersOpenTheirDetail() {
        val bill = unpaid()
        val orders = start(InvoiceOrderActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), InvoiceOrderActivity::class.java).putExtra("data", bill))
        val list = orders.findViewById<RecyclerView>(R.id.rvOrder)
        waitUntil("orders") { list.count() == 1 }
        // Tapping the order row must start OrderDetailActivity with type extra 11; 0 is the value
        // read when the extra is missing.
        tap(list.row(0))
        val next = shadowOf(orders).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, next.component?.className)
        assertEquals(11, next.getIntExtra("type", 0))
    }
}
