package com.zalnoren

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.stubserver.StubServer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Base of the app's tests: the stand-in server runs (the app's hosts point at it) and starts each
 * test from its seed state, with the app's settings cleared.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * One server instance is shared by every test. It is reset before each one rather than started
     * anew.
     */
    val server = StubServer.instance

    @Before
    fun resetState() {
        // The server goes back to its seed state first, so a path broken by one test answers
        // normally in the next.
        server.reset()
        // Clears the saved preferences so a token, an agreement flag or a draft does not carry
        // into the next test.
        CommonUtils.globalSp.clear()
    }

    /** Runs the main looper's due tasks, advancing its clock by ms. */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits (in real time, for the server's answers) until the condition holds. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 8000, condition: () -> Boolean) {
        // The deadline uses the wall clock because answers come from real threads. The looper's
        // clock does not move the deadline.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            // The condition is checked before the deadline. One that holds on the last pass still
            // succeeds.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // A real sleep gives the network threads time to deliver.
            Thread.sleep(30)
        }
    }

    /** Lets the pending requests finish and their answers reach the screen. */
    fun settle(ms: Long = 700) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(30)
        }
        // One more pass delivers answers that arrived during the last sleep.
        idle()
    }

    /** Clicks past the 500 ms window in which addClick drops repeated clicks. */
    fun tap(view: android.view.View) {
        // The 20 ms over the 500 ms window is margin. The looper's clock is not advanced here.
        Thread.sleep(520)
        view.performClick()
        idle()
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Opens the activity that `from` started last, which must be of this type. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so a second follow gets the activity
        // started after it.
        val next = shadowOf(from).nextStartedActivity
        assertTrue("expected ${type.simpleName}, got ${next?.component?.className ?: next?.action}",
            next != null && (next.component?.className == type.name || next.component == null))
        return start(type, next)
    }

    fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** The view of row i, once the list is laid out. */
    fun RecyclerView.row(i: Int): android.view.View {
        // A 0 spec is UNSPECIFIED. The 5000 px tall layout binds the rows that fit; a row past it
        // has no holder, and the !! throws.
        measure(0, 0)
        layout(0, 0, 1000, 5000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The views of this type in the tree, in order. */
    inline fun <reified T : android.view.View> android.view.View.all(): List<T> = tree().filterIsInstance<T>()

    /**
     * Order is depth-first with each parent before its children, so all() keeps the on-screen tree
     * order.
     */
    fun android.view.View.tree(): List<android.view.View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    /** The text view in the tree that shows this text (the stand-in picker's buttons). */
    fun android.view.View.withText(text: String) = all<android.widget.TextView>().first { it.text.toString() == text }

    /**
     * Opens the image chooser with opener, takes the album, and hands back to the activity one
     * image file per content as the picker would.
     */
    fun pickImages(activity: Activity, opener: android.view.View, vararg contents: ByteArray) {
        tap(opener)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.zalnoren.basemodule.R.id.tvAlbum).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Each byte array becomes its own temporary .png file. The bytes do not need to decode as
        // an image.
        val images = contents.map { bytes ->
            com.luck.picture.lib.entity.LocalMedia().apply { path = java.io.File.createTempFile("image", ".png").apply { writeBytes(bytes) }.path }
        }
        // The result goes back against the picker's own intent, so it matches the request code the
        // activity asked with.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            com.luck.picture.lib.PictureSelector.putIntentResult(ArrayList(images)))
    }

    /** Logs in as the seeded user with this phone, as a finished login leaves the app. */
    fun loginAs(phone: String): com.zalnoren.stubserver.Store.User {
        // first throws when no seeded user has this phone.
        val user = server.store.users.first { it.username == phone }
        val token = "token-$phone"
        // The store maps the token to the user, so requests carrying it are answered as this user.
        server.store.tokens[token] = user.userId
        CommonUtils.setToken(token)
        CommonUtils.setLastAccount(phone)
        stubObjectBoxWhereItCannotLoad()
        return user
    }

    /**
     * ObjectBox's JVM library is served for x86_64 only: where it can't load (Arm), a mock store
     * stands in, so that ObjectBox.init leaves it.
     */
    fun stubObjectBoxWhereItCannotLoad() {
        if (!objectBoxLoads()) com.zalnoren.datamodule.database.ObjectBox.boxStore =
            org.mockito.Mockito.mock(io.objectbox.BoxStore::class.java)
    }

    /**
     * Throwable is caught because a failed native load raises UnsatisfiedLinkError, which is an
     * Error, not an Exception.
     */
    fun objectBoxLoads() = try {
        io.objectbox.internal.NativeLibraryLoader.ensureLoaded()
        true
    } catch (e: Throwable) {
        false
    }
}

/** The text of the last toast shown (ToastUtils puts it in a view of its own). */
fun lastToast(): String? {
    // Returns null when no toast has been shown.
    val toast = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return null
    // A plain toast gives its text directly. Only when it has none is its view searched.
    org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.let { return it }
    // Returns the first TextView found depth-first; its text may be empty.
    fun find(v: android.view.View?): String? = when (v) {
        is android.widget.TextView -> v.text.toString()
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    return find(toast.view)
}
