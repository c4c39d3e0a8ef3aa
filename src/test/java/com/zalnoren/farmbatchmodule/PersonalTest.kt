package com.zalnoren.farmbatchmodule

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.zalnoren.AppTest
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.message.MessageActivity
import com.zalnoren.farmbatchmodule.view.message.MessageAdapter
import com.zalnoren.farmbatchmodule.view.order.OrderActivity
import com.zalnoren.farmbatchmodule.view.userInfo.UserInfoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Robolectric tests of the personal pages, run against the stub server and driven through
 * AppTest's helpers.
 */
class PersonalTest : AppTest() {

    /**
     * Logs in and saves a profile for the same phone, so UserInfoActivity starts from a logged-in
     * user.
     */
    private fun userInfoSaved() {
        loginAs("13800000001")
        SpUtils.setUserInfo(com.zalnoren.datamodule.entity.UserInfo("张采购", "13800000001", null, "1", "绿源餐饮有限公司", null, 1, 101))
    }

    @Test
    fun personalShowsOrderAndBillBadgesAndOpensOrders() {
        loginAs("13800000001")
        val farm = start(FarmBatchActivity::class.java)
        // The tab is clicked only once the activity is on its first tab, so the switch starts from
        // a known state.
        waitUntil("farm batch") { farm.lastIndex == 0 }
        farm.findViewById<View>(R.id.tabLayout3).performClick()
        idle()
        // The fragment exists only after the tab switch has settled in idle(); the !! fails the
        // test if it was never created.
        val personal = farm.personalFragment!!.requireView()
        // The badge counts arrive from the server after the view is shown, so they are polled
        // rather than read at once.
        waitUntil("badges") {
            personal.findViewById<TextView>(R.id.tvNum1).text.toString() == "1" &&
                personal.findViewById<TextView>(R.id.tvNum5).text.toString() == "1"
        }
        assertEquals("1", personal.findViewById<TextView>(R.id.tvNum2).text.toString())
        assertEquals("张采购", personal.findViewById<TextView>(R.id.tvName).text.toString())

        tap(personal.findViewById(R.id.orderLayout2))
        val orders = shadowOf(farm).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, orders.component?.className)
        // Type 14 is one of the statuses the stub counts for the badges (10, 14, 11, 15).
        assertEquals(14, orders.getIntExtra("type", 0))
    }

    @Test
    fun aChosenAvatarIsUploadedAndSaved() {
        userInfoSaved()
        val activity = start(UserInfoActivity::class.java)
        pickImages(activity, activity.findViewById(R.id.imageLayout), byteArrayOf(1, 2, 3, 4))
        waitUntil("avatar saved") { SpUtils.getUserInfo()?.avatar != null }
        // users[0] is the account seeded for 13800000001. The link ends in the stored file's key,
        // so ".../files/7_a.jpg" is looked up as "7_a.jpg".
        val link = server.store.users[0].avatar!!
        assertEquals(link, SpUtils.getUserInfo()?.avatar)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), server.store.files.getValue(link.substringAfterLast("/")).second)
    }

    @Test
    fun logoutClearsTheLogin() {
        userInfoSaved()
        val activity = start(UserInfoActivity::class.java)
        tap(activity.findViewById(R.id.logout))
        // getShownDialogs lists every dialog shown so far, so the test picks the one still showing
        // with the logout confirmation text.
        tap(ShadowDialog.getShownDialogs().first { it.isShowing && it.findViewById<TextView>(R.id.tvConfirm)?.text?.toString() == "确认退出" }
            .findViewById(R.id.tvConfirm))
        assertTrue(CommonUtils.token.isEmpty())
        assertEquals(null, SpUtils.getUserInfo())
        assertEquals("com.zalnoren.app.action.farmBatch", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun closingTheAccountAsksOnceAndClosesIt() {
        loginAs("13800000002")
        SpUtils.setUserInfo(com.zalnoren.datamodule.entity.UserInfo("李收货", "13800000002", null, "3", null, null, 2, 101))
        val activity = start(UserInfoActivity::class.java)
        val option = activity.findViewById<View>(R.id.tvRightOption1)
        // a quick second tap on the title-bar option is dropped
        option.performClick()
        option.performClick()
        idle()
        // Exactly one dialog with this title shows the second tap opened nothing.
        val asked = ShadowDialog.getShownDialogs().filter { it.isShowing && it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "退出公司并注销账号" }
        assertEquals(1, asked.size)
        tap(asked.single().findViewById(R.id.tvConfirm))
        // The account is closed on the server first and the local token is cleared afterwards,
        // hence two separate waits.
        waitUntil("closed") { server.store.users[1].closed }
        waitUntil("logged out") { CommonUtils.token.isEmpty() }
    }

    @Test
    fun messagesOpenFromHomeAndAreReadAndPaged() {
        CommonUtils.setAcceptAgreement()
        // logged out, Home's message button asks for the login first
        var main = start(com.zalnoren.app.main.MainActivity::class.java)
        tap(main.findViewById(com.eastmind.jzn.R.id.messageLayout))
        assertTrue(shadowOf(main).nextStartedActivity.getBooleanExtra("readMessage", false))

        loginAs("13800000001")
        // Started again after login so Home fetches the unread status as a logged-in user.
        main = start(com.zalnoren.app.main.MainActivity::class.java)
        val dot = main.findViewById<View>(com.eastmind.jzn.R.id.ivMessageDot)
        waitUntil("unread dot") { dot.visibility == View.VISIBLE }
        tap(main.findViewById(com.eastmind.jzn.R.id.messageLayout))
        val activity = follow(main, MessageActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvMessage)
        val adapter = list.adapter as MessageAdapter
        // The stub pages 10 at a time, so 12 messages give a page of 10, then 2, then an empty
        // page that ends loading.
        waitUntil("first page") { adapter.data.size == 10 }
        assertTrue(server.store.messages.all { it.read })
        assertEquals("订单生成", list.row(0).findViewById<TextView>(R.id.tvMessageTitle).text.toString())
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil("second page") { adapter.data.size == 12 }
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil("end") { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
    }

    @Test
    fun aboutShowsItsTitleAndGoesBack() {
        val about = start(com.zalnoren.farmbatchmodule.view.about.AboutActivity::class.java)
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tvTitle).text.toString())
        about.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(about.isFinishing)
    }
}
