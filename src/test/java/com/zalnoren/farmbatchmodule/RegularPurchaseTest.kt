/*
 * Checks that a count typed on the frequent-products screen survives closing and reopening it, and
 * that a checked product then goes to the cart with that count. The test opens the ObjectBox store
 * itself under a key of userId plus 100 and destroys it before starting and again at the end. It
 * is skipped wherever ObjectBox cannot load.
 */
package com.zalnoren.farmbatchmodule

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zalnoren.AppTest
import com.zalnoren.datamodule.database.ObjectBox
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.view.regularPurchase.RegularPurchaseActivity
import com.zalnoren.farmbatchmodule.view.regularPurchase.RegularPurchaseAdapter
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class RegularPurchaseTest : AppTest() {

    /**
     * Opens the screen and waits for its seven frequent products, which the server ranks by how
     * often the purchaser ordered each one from the merchant.
     */
    private fun open(): Pair<RegularPurchaseActivity, RecyclerView> {
        val activity = start(RegularPurchaseActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvCommodity)
        waitUntil("frequent products") { list.count() == 7 }
        return activity to list
    }

    @Test
    fun countsAreKeptPerMerchantAndTheChosenGoToTheCart() {
        // assumeTrue skips the test instead of failing it when the native library cannot load.
        assumeTrue("ObjectBox's JVM library is served for x86_64 only", objectBoxLoads())
        val user = loginAs("13800000001")
        ObjectBox.destroy()
        ObjectBox.init(user.userId + 100)
        SpUtils.setUserInfo(com.zalnoren.datamodule.entity.UserInfo("张采购", "13800000001", null, "1", null,
            com.zalnoren.datamodule.entity.Distributor(1, 1, "城北蔬菜批发", null, 100001, true, true), 1, 101))
        var (activity, list) = open()
        val first = (list.adapter as RegularPurchaseAdapter).data[0]
        list.row(0).findViewById<android.view.View>(R.id.tvCommodityAmount).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etCommodityAmount).setText("5")
        tap(dialog.findViewById(R.id.tvConfirm))
        settle()

        activity.finish()
        val reopened = open()
        activity = reopened.first
        list = reopened.second
        // The product is matched by id rather than by position, and its count of 5.0 must come
        // back after the reopen.
        val again = (list.adapter as RegularPurchaseAdapter).data.first { it.id == first.id }
        assertEquals(5.0, again.count, 0.0)
        list.row(0).findViewById<android.view.View>(R.id.ivCheckBox).performClick()
        tap(activity.findViewById(R.id.tvRightOption1))
        // The line must reach the cart with count 5.0 and merId 1.
        waitUntil("in the cart") { server.store.carts.any { it.productId == first.id && it.cartNum == 5.0 && it.merId == 1 } }
        ObjectBox.destroy()
    }
}
