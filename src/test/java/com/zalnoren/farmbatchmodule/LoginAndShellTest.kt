/*
 * Tests of the login flow and of FarmBatchActivity, the shell that login opens. Login is checked
 * step by step against the stub server's code store: the button follows input validity, a wrong
 * code is refused and leaves no token, and the right code stores a token and opens the farm batch.
 * The other tests check the tabs, cart badge and welcome dialog a logged-in user sees, and that
 * another user gets no cart tab. The last test follows a role change reached from MainActivity,
 * which clears the token and opens AlertActivity, whose confirm leads back to the farm batch.
 */
package com.zalnoren.farmbatchmodule

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalnoren.AppTest
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.dialog.AlertActivity
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginAndShellTest : AppTest() {

    @Test
    fun loginWithTheServersCodeOpensTheFarmBatch() {
        val login = start(LoginActivity::class.java)
        val button = login.findViewById<View>(R.id.loginLayout)
        // A seven-digit number keeps the button off, and the full eleven-digit number turns it on.
        login.findViewById<EditText>(R.id.etAccount).setText("1380000")
        assertFalse(button.isEnabled)
        login.findViewById<EditText>(R.id.etAccount).setText("13800000001")
        assertTrue(button.isEnabled)
        button.performClick()
        waitUntil("code sent") { login.findViewById<View>(R.id.codeLayout).visibility == View.VISIBLE }
        // The code is read from the server store, so the test needs no fixed value, only six
        // characters.
        val code = server.store.codes.getValue("13800000001")
        assertEquals(6, code.length)
        // Once the code is sent, the button stays off until a code is typed.
        assertFalse(button.isEnabled)

        // Chooses a code that must differ from the real one: all zeros, or all ones if the sent
        // code is all zeros.
        val wrong = if (code == "000000") "111111" else "000000"
        login.findViewById<EditText>(R.id.etCode).setText(wrong)
        assertTrue(button.isEnabled)
        tap(button)
        val message = login.findViewById<TextView>(R.id.tvMessage)
        waitUntil("refusal") { message.visibility == View.VISIBLE }
        assertEquals("验证码错误", message.text.toString())
        // The refused code must leave the stored token empty.
        assertTrue(CommonUtils.token.isEmpty())

        login.findViewById<EditText>(R.id.etCode).setText(code)
        tap(button)
        waitUntil("login") { shadowOf(login).peekNextStartedActivity() != null }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(FarmBatchActivity::class.java.name, next.component?.className)
        // Both extras must be true; the false defaults make a missing extra fail the check.
        assertTrue(next.getBooleanExtra("welcome", false) && next.getBooleanExtra("reset", false))
        // The token must be the single one the server issued for user id 1.
        assertEquals(server.store.tokens.filterValues { it == 1 }.keys.single(), CommonUtils.token)
        assertEquals("13800000001", CommonUtils.lastAccount)
    }

    @Test
    fun farmBatchShowsTheUsersTabsBadgeAndWelcome() {
        loginAs("13800000001")
        // The two lines hold 3.0 and 2.0, which sum to the 5 expected on the badge.
        server.store.carts += com.zalnoren.stubserver.Store.CartLine(1, 1, 1, 1, 3.0)
        server.store.carts += com.zalnoren.stubserver.Store.CartLine(2, 1, 1, 2, 2.0)
        val intent = Intent(Intent.ACTION_MAIN).putExtra("welcome", true).putExtra("reset", true)
            .setClass(org.robolectric.RuntimeEnvironment.getApplication(), FarmBatchActivity::class.java)
        val farm = start(FarmBatchActivity::class.java, intent)
        waitUntil("cart list") { farm.cartList.size == 2 }
        assertEquals(View.VISIBLE, farm.findViewById<View>(R.id.tabLayout2).visibility)
        waitUntil("badge") { farm.findViewById<TextView>(R.id.tvCartAmount).text.toString() == "5" }
        assertEquals("张采购", SpUtils.getUserInfo()?.realName)
        assertTrue(farm.findViewById<View>(R.id.ivTab1).isSelected)
        val welcome = ShadowDialog.getLatestDialog()
        assertEquals("绿源餐饮有限公司", welcome.findViewById<TextView>(R.id.tvCompany).text.toString())

        // the badge follows the cart amount, 99+ past 99
        com.zalnoren.datamodule.cache.GlobalCache.cartAmount = 120.0
        assertEquals("99+", farm.findViewById<TextView>(R.id.tvCartAmount).text.toString())
        // FarmBatchEvent switches tabs
        org.greenrobot.eventbus.EventBus.getDefault().post(com.zalnoren.basemodule.event.FarmBatchEvent(2))
        assertTrue(farm.findViewById<View>(R.id.ivTab2).isSelected)
    }

    @Test
    fun aReceiptUserSeesNoCartTab() {
        loginAs("13800000002")
        val farm = start(FarmBatchActivity::class.java)
        // Both user info and tab 0 must be ready before the cart tab's visibility is read; for
        // this user it must be GONE.
        waitUntil("user info") { SpUtils.getUserInfo() != null && farm.lastIndex == 0 }
        assertEquals(View.GONE, farm.findViewById<View>(R.id.tabLayout2).visibility)
    }

    @Test
    fun changedRolesOpenTheAlertWithGainedAndLostRoles() {
        loginAs("13800000005")
        // User info with roles "1,2" is saved before any screen opens.
        SpUtils.setUserInfo(com.zalnoren.datamodule.entity.UserInfo("钱变更", "13800000005", null, "1,2", null, null, 5, 101))
        // opened from Home, the farm batch's requests all meet the pending change
        CommonUtils.setAcceptAgreement()
        val main = start(com.zalnoren.app.main.MainActivity::class.java)
        tap(main.findViewById(com.eastmind.jzn.R.id.tvEnter7))
        settle()
        // generateSequence stops at the first null, so this drains every intent MainActivity
        // started, in order, and keeps the one with the farm-batch action.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        val farm = start(FarmBatchActivity::class.java, started.first { it.action == "com.zalnoren.app.action.farmBatch" })
        waitUntil("alert") { shadowOf(farm).peekNextStartedActivity() != null }
        val next = shadowOf(farm).nextStartedActivity
        assertEquals("com.zalnoren.app.action.alertActivity", next.action)
        // The alert intent must carry the action for AlertActivity and code 5112.
        assertEquals(5112, next.getIntExtra("code", 0))
        // the Personal tab's requests follow with the same login
        farm.findViewById<View>(R.id.tabLayout3).performClick()
        settle()
        val alert = start(AlertActivity::class.java, next)
        assertEquals("您新增了财务权限，被取消了管理员权限", alert.findViewById<TextView>(R.id.tvMessage).text.toString())
        // When the alert shows, the stored token must already be empty.
        assertTrue(CommonUtils.token.isEmpty())
        alert.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming the alert must start an intent with the farm-batch action.
        assertEquals("com.zalnoren.app.action.farmBatch", shadowOf(alert).nextStartedActivity.action)
    }
}
