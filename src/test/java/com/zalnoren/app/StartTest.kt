/*
 * Robolectric tests of the app shell: the splash screen's delayed hand-off to MainActivity, the
 * privacy agreement dialog MainActivity shows while the agreement is not accepted, and the bottom
 * tabs that switch between three fragments. Each test builds activities with Robolectric and
 * drives the main looper by hand, so posted and delayed work runs only when the test idles the
 * looper. The agreement flag kept through CommonUtils carries over between launches within a test.
 * The privacy test relies on it staying false after disagreeing and turning true after agreeing.
 * The tab test sets it first so no dialog covers the tabs.
 */
package com.zalnoren.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.eastmind.jzn.R
import com.zalnoren.app.account.AccountFragment
import com.zalnoren.app.home.HomeFragment
import com.zalnoren.app.information.InformationFragment
import com.zalnoren.app.main.MainActivity
import com.zalnoren.AppTest
import com.zalnoren.app.splash.SplashActivity
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class StartTest : AppTest() {

    @Test
    fun splashOpensMainAfterOneSecond() {
        // setup() runs the activity through create, start and resume, so the splash's delayed
        // start is already posted before the looper is advanced.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling 900 ms and then 200 ms more brackets the delay: nothing may have started at 900
        // ms, and MainActivity must have started by 1100 ms, so a delay outside that window fails
        // one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        // peekNextStartedActivity leaves the recorded intent in place, whereas nextStartedActivity
        // below consumes it.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun privacyDialogAgreeIsSavedAndDisagreeCloses() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The cast assumes the latest dialog is the agreement dialog that setup() caused, since
        // the agreement has not been accepted yet.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // the two links open H5Activity
        val text = dialog.findViewById<TextView>(R.id.tvPrivacy)!!.text as android.text.Spanned
        val spans = text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)
        // The two clickable spans must start at character offsets 11 and 21 of the text; sorting
        // makes the check independent of the order getSpans returns them in.
        assertEquals(listOf(11, 21), spans.map { text.getSpanStart(it) }.sorted())
        // The span's onClick is called directly, because a click on the TextView itself would not
        // be routed to a particular span.
        spans.first { text.getSpanStart(it) == 11 }.onClick(dialog.findViewById<View>(R.id.tvPrivacy)!!)
        assertEquals("com.zalnoren.basemodule.h5.H5Activity", shadowOf(first).nextStartedActivity.component?.className)

        // Disagreeing must finish the activity and leave the flag unaccepted, so the next launch
        // has to ask again.
        dialog.findViewById<View>(R.id.tvDisagree)!!.performClick()
        assertTrue(first.isFinishing)
        assertFalse(CommonUtils.isAcceptAgreement())

        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        // The identity check proves the second launch built a new dialog instead of reusing the
        // first one.
        assertTrue(again !== dialog && again.isShowing)
        again.findViewById<View>(R.id.tvAgree)!!.performClick()
        assertTrue(CommonUtils.isAcceptAgreement())
        assertFalse(again.isShowing)

        // Counting every dialog shown so far, before and after a third launch, shows that once the
        // agreement is accepted no further dialog appears.
        val dialogsBefore = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(dialogsBefore, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun tabsAddEachFragmentOnceThenShowAndHide() {
        CommonUtils.setAcceptAgreement()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = main.supportFragmentManager
        // Lists the classes of the BaseFragment instances that are not hidden, ignoring any other
        // fragments the manager holds.
        fun visible() = fm.fragments.filter { it is BaseFragment<*, *> && !it.isHidden }.map { it.javaClass }
        assertEquals(listOf(HomeFragment::class.java), visible())
        assertTrue(main.findViewById<TextView>(R.id.tvNav1).isSelected)

        main.findViewById<TextView>(R.id.tvNav2).performClick()
        // The tab click may post its fragment transaction; idling the main looper lets it commit
        // before visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(InformationFragment::class.java), visible())
        main.findViewById<TextView>(R.id.tvNav3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(AccountFragment::class.java), visible())
        val account = fm.fragments.first { it is AccountFragment }.requireView()
        assertEquals("敬请期待", account.findViewById<TextView>(R.id.tvState).text.toString())

        main.findViewById<TextView>(R.id.tvNav1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(HomeFragment::class.java), visible())
        // After all three tabs have been visited exactly three BaseFragments exist, so going back
        // to the first tab re-shows the existing fragment rather than adding a new one.
        assertEquals(3, fm.fragments.count { it is BaseFragment<*, *> })
        assertTrue(main.findViewById<TextView>(R.id.tvNav1).isSelected)
        assertFalse(main.findViewById<TextView>(R.id.tvNav3).isSelected)
    }
}
