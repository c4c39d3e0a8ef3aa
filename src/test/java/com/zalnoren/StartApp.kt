/*
 * Drives the app's first screens under Robolectric with native graphics, so drawing into a Bitmap
 * yields real pixels. start builds the splash and advances time until it launches MainActivity. It
 * then accepts the privacy dialog when one shows and switches bottom tabs. After each step, show
 * lays the window out at 1080×1920, writes a PNG and prints the visible texts. idle mixes real
 * sleeps with looper time, because the server's answers arrive from other threads.
 */
package com.zalnoren

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eastmind.jzn.R
import com.zalnoren.app.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app from its launcher activity and walks its first screens, printing what each one
 * shows and saving a PNG of it under target/screens, against the stand-in server. Run by the README's start command; left out
 * of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /** Advances the main looper by ms, letting the stand-in server's answers arrive meanwhile. */
    private fun idle(ms: Long = 0) {
        // ms is split into 50 ms steps, so 1000 gives 20 steps. Each step sleeps in real time so
        // answers can be posted, then advances the looper by the same amount. A remainder under
        // 50, such as the 30 of 130, is dropped.
        repeat((ms / 50).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // The final idle runs whatever is due now, so idle() with no argument still flushes
        // pending tasks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gone or invisible views contribute nothing, together with their whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(name: String, root: View) {
        // Measured with EXACTLY specs, so every screenshot is 1080×1920 whatever the configured
        // display.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates target/screens on
        // first use.
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${file.path})\n   " + texts(root).joinToString(" | "))
    }

    /**
     * Unlike AppTest.follow, this does not check that the started intent targets type.
     */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    @Test
    fun start() {
        println("stand-in server: ${com.zalnoren.stubserver.StubServer.instance.base}")
        // setup runs the splash through create, start and resume before its first screenshot.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show("splash", splash.window.decorView)
        idle(1000)
        val main = follow(splash, com.zalnoren.app.main.MainActivity::class.java)
        // The dialog is present only when the app shows one at this point, so a null result skips
        // the privacy step.
        ShadowDialog.getLatestDialog()?.let { dialog ->
            show("privacy", dialog.window!!.decorView)
            dialog.findViewById<View>(R.id.tvAgree).performClick()
        }
        idle(1000)
        show("home", main.window.decorView)
        // Each tab click is followed by idle, so the tab's requests can answer before the
        // screenshot.
        main.findViewById<View>(R.id.tvNav2).performClick()
        idle(1000)
        show("information", main.window.decorView)
        main.findViewById<View>(R.id.tvNav3).performClick()
        idle()
        show("account", main.window.decorView)
    }
}
