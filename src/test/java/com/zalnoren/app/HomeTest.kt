/*
 * Tests MainActivity's home tab against StubServer. Banner and policy articles load, and an
 * article opens in H5Activity with its title and content. The shortcuts start their pages, the
 * mini-program dialog reaches WeChat through the provider below, and a failing banner or article
 * list shows the server's message. The agreement is stored as accepted before each test. home()
 * starts a fresh MainActivity and returns its HomeFragment's view.
 */
package com.zalnoren.app

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eastmind.jzn.R
import com.zalnoren.AppTest
import com.zalnoren.app.home.HomeFragment
import com.zalnoren.app.information.InformationActivity
import com.zalnoren.app.main.MainActivity
import com.zalnoren.basemodule.adapter.CustomBannerAdapter
import com.zalnoren.basemodule.data.Banner as BannerData
import com.zalnoren.basemodule.h5.H5Activity
import com.zalnoren.basemodule.utils.CommonUtils
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import com.zalnoren.lastToast

class HomeTest : AppTest() {

    private lateinit var main: MainActivity

    @Before
    fun openHome() {
        CommonUtils.setAcceptAgreement()
    }

    private fun home(): View {
        main = start(MainActivity::class.java)
        // first throws when no HomeFragment is attached, and requireView throws before the
        // fragment has a view.
        return main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
    }

    private fun bannerItems(view: View): List<BannerData> {
        @Suppress("UNCHECKED_CAST")
        val banner = view.findViewById<Banner<BannerData, CustomBannerAdapter>>(R.id.banner)
        // A banner without an adapter counts as no items. Otherwise the items are read by index up
        // to realCount.
        val adapter = banner.adapter as CustomBannerAdapter? ?: return emptyList()
        return (0 until adapter.realCount).map { adapter.getData(it) }
    }

    @Test
    fun homeShowsBannerAndPolicyArticlesAndOpensOne() {
        val view = home()
        val policies = view.findViewById<RecyclerView>(R.id.rvPolicy)
        // Both lists come from separate requests, so both are awaited. 10 articles and 2 banners
        // are the counts the seeded server gives.
        waitUntil("articles") { policies.count() == 10 && bannerItems(view).size == 2 }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layout2).visibility)
        // Banner URLs are built on server.base, which shows that the app's hosts resolve to the
        // test server.
        assertEquals(server.base + "/activity.html", bannerItems(view)[0].url)

        // an article opened through its detail, in H5 with title and content
        policies.row(1).performClick()
        // The click first goes through the article's detail request, so the start is awaited
        // instead of read at once.
        waitUntil("article page") { shadowOf(main).peekNextStartedActivity() != null }
        val h5 = follow(main, H5Activity::class.java)
        val title = server.store.articles[1].title
        assertEquals(title, h5.intent.getStringExtra("title"))
        // lastLoadDataWithBaseURL holds what H5Activity passed for content. The check expects the
        // article title inside a paragraph of that HTML.
        val loaded = shadowOf(h5.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(loaded.data.contains("<p>$title</p>"))
    }

    @Test
    fun shortcutsOpenTheirPagesAndTheInformationScreen() {
        val view = home()
        view.findViewById<TextView>(R.id.tvEnter2).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(H5Activity::class.java.name, page.component?.className)
        assertEquals(server.base + "/pinpai.html", page.getStringExtra("url"))
        assertTrue(server.store.pages.containsKey("/pinpai.html"))

        // tap waits past addClick's 500 ms window, so this click is not dropped after the previous
        // one.
        tap(view.findViewById<TextView>(R.id.tvEnter1))
        assertEquals(InformationActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // the mini-program dialog hands the chosen mini program and its page to WeChat and closes
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        // The SDK checks the installed package's signature, so the fake install carries the
        // signature read from the SDK class just above.
        shadowOf(main.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(android.content.pm.Signature(signature))
        })
        // Registers WeChat under the authority the SDK queries, so the launch lands in
        // WeChat.query and its arguments are recorded.
        org.robolectric.Robolectric.setupContentProvider(WeChat::class.java, "com.tencent.mm.sdk.comm.provider")
        tap(view.findViewById(R.id.tvEnter6))
        val miniPrograms = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        tap(miniPrograms.findViewById(R.id.rl1))
        assertTrue(!miniPrograms.isShowing)
        // The recorded arguments must include both the mini program's id and its page path. Their
        // order and any other arguments are not checked.
        assertTrue(WeChat.asked.toString(), WeChat.asked.containsAll(listOf("gh_970602638940", "pages/index/index")))

        view.findViewById<View>(R.id.layout3).performClick()
        idle()
        // Tapping layout3 is expected to toast the not_finish string.
        assertEquals(main.getString(R.string.not_finish), lastToast())
    }

    @Test
    fun failedBannerShowsTheBlankBannerAndTheMessage() {
        // From here on the banner path answers with a failure that carries this message.
        server.breakPath("/api/index/banners/home_banner", "广告服务维护中")
        val view = home()
        // the first article list is let arrive too, so its answer cannot end the later refresh
        waitUntil("blank banner and articles") { bannerItems(view).size == 1 && view.findViewById<RecyclerView>(R.id.rvPolicy).count() == 10 }
        // A failed banner still yields one item, blank with an empty pic, rather than an empty
        // banner.
        assertEquals("", bannerItems(view)[0].pic)
        idle()
        // The toast is read after idle, so it is shown by the time of the check.
        assertEquals("广告服务维护中", lastToast())

        // with the banner answering again, a pull to refresh ends though the articles then fail
        server.reset()
        // The reset restores the banner, and only the article list fails now.
        server.breakPath("/api/article/list", "资讯服务维护中")
        val refresh = view.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
        val time = android.os.SystemClock.uptimeMillis()
        // A synthetic pull: down at y 200, moves to 250 and 800, up at 800, with event times 1 ms
        // apart. The 600 px drag is what starts the refresh.
        listOf(0f, 50f, 600f, 600f).forEachIndexed { i, y ->
            val action = when (i) { 0 -> android.view.MotionEvent.ACTION_DOWN; 3 -> android.view.MotionEvent.ACTION_UP; else -> android.view.MotionEvent.ACTION_MOVE }
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i, action, 100f, 200f + y, 0))
        }
        // The gesture alone must have started the refresh before any answer arrives.
        assertTrue(refresh.isRefreshing)
        // The refresh has to end even though the article request fails.
        waitUntil("refresh ended") { !refresh.isRefreshing }
        assertEquals("资讯服务维护中", lastToast())
    }
}

/** WeChat's side of the mini program launch: keeps what the app asks for. */
class WeChat : android.content.ContentProvider() {
    /**
     * Returning true lets the provider start.
     */
    override fun onCreate() = true
    override fun getType(uri: android.net.Uri): String? = null
    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
    override fun delete(uri: android.net.Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun query(uri: android.net.Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): android.database.Cursor? {
        // Each query replaces asked with its selection arguments, and null arguments give an empty
        // list.
        asked = args.orEmpty().toList()
        // No cursor is returned, so the SDK's query gets null.
        return null
    }

    companion object {
        /**
         * Kept in the companion so the test can read what the instance Robolectric created
         * recorded. It is never cleared between tests.
         */
        var asked = listOf<String>()
    }
}
