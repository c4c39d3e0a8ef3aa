/*
 * Drives the farm-batch management screens under Robolectric and checks both what they show and
 * what ends up in server.store. Each test logs in, and sometimes stores a UserInfo, before
 * starting an activity. It then waits with waitUntil for a condition before touching rows, rather
 * than reading them right after start. A screen opened by another is started from the Intent the
 * first one recorded through shadowOf(...).nextStartedActivity, so its extras arrive as that
 * screen set them. Dialogs are reached through ShadowDialog, either the latest one or the shown
 * one whose title matches.
 */
package com.zalnoren.farmbatchmodule

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalnoren.AppTest
import com.zalnoren.datamodule.entity.Staff
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.view.addressManage.AddressManageActivity
import com.zalnoren.farmbatchmodule.view.distributorManage.DistributorManageActivity
import com.zalnoren.farmbatchmodule.view.price.PriceActivity
import com.zalnoren.farmbatchmodule.view.priceDetail.PriceDetailActivity
import com.zalnoren.farmbatchmodule.view.staffManage.StaffManageActivity
import com.zalnoren.farmbatchmodule.view.staffManageDetail.StaffManageDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

class ManageTest : AppTest() {

    /**
     * Finds an employee by id and treats an account marked closed as absent, so an employee still
     * in users but closed reads as null; the delete check depends on this.
     */
    private fun staff(uid: Int) = server.store.users.firstOrNull { it.userId == uid && !it.closed }

    @Test
    fun staffAreAddedChangedAndDeleted() {
        loginAs("13800000001")
        val list = start(StaffManageActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.rvStaffManage)
        // Waits for the three employees of the seeded list, so the add button is tapped on a
        // loaded screen.
        waitUntil("staff") { rows.count() == 3 }
        tap(list.findViewById(R.id.addStaffLayout))
        // The add screen is started from the intent the list recorded, so it gets whatever extras
        // the list put there.
        val add = start(StaffManageDetailActivity::class.java, shadowOf(list).nextStartedActivity)
        add.findViewById<EditText>(R.id.etName).setText("孙新员")
        add.findViewById<EditText>(R.id.etPhone).setText("13800000009")
        // Picking roles 2 and 4 is expected to reach the server as the comma-joined string "2,4",
        // which is asserted below.
        add.findViewById<View>(R.id.tvRole2).performClick()
        add.findViewById<View>(R.id.tvRole4).performClick()
        tap(add.findViewById(R.id.tvConfirm))
        // Both parts are needed: the new user must exist on the server, and the add screen must
        // have finished itself after the confirm.
        waitUntil("added") { server.store.users.any { it.username == "13800000009" } && add.isFinishing }
        val added = server.store.users.first { it.username == "13800000009" }
        assertEquals("2,4", added.role)

        // The Staff is built from the stored user with an empty first field and passed as the
        // "staff" extra, which opens the same detail screen on an existing employee.
        val staff = Staff("", added.realName, added.username, added.role, added.userId, added.username)
        val edit = start(StaffManageDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), StaffManageDetailActivity::class.java).putExtra("staff", staff))
        // The staff extra still holds "2,4", so clicking role 4 turns it off and clicking role 3
        // adds it, which gives the expected "2,3".
        edit.findViewById<View>(R.id.tvRole4).performClick()
        edit.findViewById<View>(R.id.tvRole3).performClick()
        tap(edit.findViewById(R.id.tvConfirm))
        waitUntil("roles") { staff(added.userId)?.role == "2,3" }

        // The delete runs from a third screen built from the same extra, whose role is still
        // "2,4".
        val delete = start(StaffManageDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), StaffManageDetailActivity::class.java).putExtra("staff", staff))
        tap(delete.findViewById(R.id.tvDelete))
        // Deletion is seen through staff(), which skips closed accounts.
        waitUntil("deleted") { staff(added.userId) == null }
    }

    /**
     * Puts one character into each of the six boxes, et1 to et6; code must have at least six
     * characters, or code[i] throws.
     */
    private fun typeCode(dialog: android.app.Dialog, code: String) {
        listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6).forEachIndexed { i, id ->
            dialog.findViewById<EditText>(id).setText(code[i].toString())
        }
    }

    @Test
    fun aDistributorIsBoundByItsCode() {
        loginAs("13800000003")
        com.zalnoren.datamodule.utils.SpUtils.setUserInfo(com.zalnoren.datamodule.entity.UserInfo("王新人", "13800000003", null, "1", null, null, 3, 102))
        val activity = start(DistributorManageActivity::class.java)
        val rows = activity.findViewById<RecyclerView>(R.id.rvDistributorManage)
        waitUntil("list") { rows.count() == 1 }
        // While nothing is bound, row 0 is the add entry, and clicking it shows the code dialog,
        // taken below as the latest dialog.
        rows.row(0).performClick()
        val add = ShadowDialog.getLatestDialog()
        // An unknown code keeps the dialog open and shows the lookup's error text in tvMessage.
        typeCode(add, "999999")
        val message = add.findViewById<TextView>(R.id.tvMessage)
        waitUntil("not found") { message.visibility == View.VISIBLE }
        assertEquals("未找到该供配商", message.text.toString())

        // Typing into the same dialog again overwrites all six boxes; the known code is expected
        // to bring up a confirm dialog titled with the distributor's name.
        typeCode(add, "100004")
        // The confirm dialog is picked among the shown dialogs by its title, and the same filter
        // is repeated to tap its confirm.
        waitUntil("confirm") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "西城粮油" } }
        tap(ShadowDialog.getShownDialogs().first { it.isShowing && it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "西城粮油" }
            .findViewById(R.id.tvConfirm))
        // users[2] is taken by position, so this check depends on the order of the seeded users.
        waitUntil("bound") { server.store.users[2].merchants == listOf(4) }
        waitUntil("reloaded") { rows.count() == 2 }
        // the distributor's row, bound where the selected add row was, is not drawn selected
        assertTrue(!rows.row(0).findViewById<TextView>(R.id.tvDistributor).isSelected)
        // the app makes the lone distributor primary, for the commodity tab too
        waitUntil("primary") { com.zalnoren.datamodule.utils.SpUtils.getUserInfo()?.merchantVO?.merchantId == 4 }
        // The server side of the same choice: the user's primary must be merchant 4 as well.
        assertEquals(4, server.store.users[2].primary)
    }

    @Test
    fun theAddressIsEditedWithThePickerAndSaved() {
        loginAs("13800000001")
        // The stored name is what tvName must show once the address has loaded.
        SpUtils.setUserInfo(UserInfo("张采购", "13800000001", null, "1", null, null, 1, 101))
        val activity = start(AddressManageActivity::class.java)
        waitUntil("address") { activity.findViewById<TextView>(R.id.tvName).text.toString() == "张采购" }
        // tvRightOption1 is tapped twice: the first tap opens the fields for editing, and the
        // second tap below saves them.
        val option = activity.findViewById<TextView>(R.id.tvRightOption1)
        tap(option)
        activity.findViewById<EditText>(R.id.tvName2).setText("王收货")
        activity.findViewById<EditText>(R.id.etAddress).setText("中山路1号")
        tap(activity.findViewById(R.id.tvAddress2))
        val picker = ShadowDialog.getLatestDialog()
        // The picker's NumberPicker wheels are collected from its view tree and used by index in
        // view order.
        val wheels = picker.window!!.decorView.all<android.widget.NumberPicker>()
        wheels[0].value = 1
        // Setting value on a NumberPicker does not call its change listener, so the registered
        // listener is called by hand with old 0 and new 1, as a swipe would call it.
        wheels[0].let { shadowOf(it).onValueChangeListener?.onValueChange(it, 0, 1) }
        wheels[1].value = 1
        wheels[1].let { shadowOf(it).onValueChangeListener?.onValueChange(it, 0, 1) }
        // The picker's confirm button is found by its text rather than by an id.
        picker.window!!.decorView.withText("确定").performClick()
        assertEquals("江苏省苏州市虎丘区", activity.findViewById<TextView>(R.id.tvAddress2).text.toString())
        tap(option)
        // Saving is asynchronous, so the check waits until the address map holds the chosen city
        // under key 101.
        waitUntil("saved") { server.store.addresses[101]?.get("city") == "苏州市" }
        assertEquals("中山路1号", server.store.addresses.getValue(101)["detail"])

        // A second instance reloads the address from the server and must show the saved receiver
        // and the full address, region first and then the detail.
        val again = start(AddressManageActivity::class.java)
        waitUntil("reloaded") { again.findViewById<TextView>(R.id.tvName).text.toString() == "王收货" }
        assertTrue(again.findViewById<TextView>(R.id.tvAddress).text.toString().startsWith("江苏省苏州市虎丘区中山路1号"))
    }

    @Test
    fun aPriceDateOpensItsPage() {
        // No login here: the price routes are used without a token.
        val activity = start(PriceActivity::class.java)
        val dates = activity.findViewById<RecyclerView>(R.id.rvPrice)
        // Two publish dates are expected, newest first, so row 0 is the latest date.
        waitUntil("dates") { dates.count() == 2 }
        tap(dates.row(0))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PriceDetailActivity::class.java.name, next.component?.className)
        // The detail screen is given a URL on the server that ends with the chosen date as
        // publishDate, not the price data itself.
        val url = next.getStringExtra("url")!!
        assertTrue(url.startsWith(server.base) && url.endsWith("publishDate=2026-11-28"))
        start(PriceDetailActivity::class.java, next)
        // The same URL is fetched directly with readText to check that the page lists that date's
        // products.
        assertTrue(URL(url).readText().contains("菠菜"))
    }
}
