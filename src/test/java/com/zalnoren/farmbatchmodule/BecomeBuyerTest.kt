/*
 * Tests of the buyer application form. The tests fill the text fields, choose the ID type, region
 * and licence image through dialogs and an image picker, then check the confirm button and what
 * the stub server receives. The button must turn on only once every part is filled, and the two
 * tests complete the form in different orders (ID type last, then address last) to show the order
 * does not matter. The second test also tears the screen down and checks that a new launch
 * restores the draft.
 */
package com.zalnoren.farmbatchmodule

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalnoren.AppTest
import com.zalnoren.farmbatchmodule.view.becomeBuyer.BecomeBuyerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class BecomeBuyerTest : AppTest() {

    /**
     * Maps each text field id to its input; both tests fill all of them, so only the dialog
     * choices and the image decide whether the form is complete.
     */
    private val fields = mapOf(R.id.etBusinessName to "新开小店", R.id.etBusinessCode to "91650100MA77", R.id.etAddress to "人民路8号",
        R.id.etName to "王新人", R.id.etPhone to "13800000003", R.id.etBossName to "王老板", R.id.etIdNum to "650102199001011234")

    private fun chooseType(activity: BecomeBuyerActivity) {
        // The type dialog is confirmed without changing it, so its default choice is taken; the
        // first test expects that choice to arrive as idDocType 1.
        tap(activity.findViewById(R.id.chooseCertificatesType))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
    }

    private fun chooseAddress(activity: BecomeBuyerActivity) {
        tap(activity.findViewById(R.id.chooseAddress))
        // The region picker is recognised as a latest dialog whose decor view has no tvConfirm
        // view, which tells it apart from the certificate-type dialog that does have one.
        waitUntil("region picker") { ShadowDialog.getLatestDialog()?.window?.decorView?.let { it.findViewById<View>(R.id.tvConfirm) == null } == true }
        // The picker's confirm control is found by its visible text rather than by id.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定").performClick()
    }

    private fun chooseLicence(activity: BecomeBuyerActivity) {
        pickImages(activity, activity.findViewById(R.id.businessImgLayout), byteArrayOf(9, 8, 7))
        // The delete icon turning visible is taken as the sign that the upload has finished.
        waitUntil("licence uploaded") { activity.findViewById<View>(R.id.ivBusinessImgDelete).visibility == View.VISIBLE }
    }

    @Test
    fun aCompleteApplicationReachesTheServer() {
        val activity = start(BecomeBuyerActivity::class.java)
        val confirm = activity.findViewById<View>(R.id.tvConfirm)
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        chooseLicence(activity)
        chooseAddress(activity)
        // Text, licence and address are filled but the ID type is not, so the button must still be
        // off.
        assertFalse(confirm.isEnabled)
        // the ID type chosen last completes the form
        chooseType(activity)
        assertTrue(activity.findViewById<TextView>(R.id.tvIdType).text.isNotEmpty())
        assertTrue(confirm.isEnabled)
        tap(confirm)
        waitUntil("received") { server.store.applications.any { it.first == "buyer" } }
        waitUntil("success") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv1)?.text?.toString() == "已提交申请" }
        // Each stored application is a pair of a kind and a body; here the body is cast to a Gson
        // JsonElement before being read as an object.
        val received = (server.store.applications.first { it.first == "buyer" }.second as com.google.gson.JsonElement).asJsonObject
        assertEquals("新开小店", received.get("name").asString)
        assertEquals(1, received.get("idDocType").asInt)
        // The licence path must be a URL into the stub server's /files/ area, that is, the
        // uploaded copy rather than a local file.
        assertTrue(received.get("businessLicenseCopyFilePath").asString.startsWith(server.base + "/files/"))
        assertEquals("北京市", received.get("addressProvince").asString)
    }

    @Test
    fun anIncompleteFormKeepsTheButtonOffAndTheDraftIsKept() {
        loginAs("13800000003")
        // The controller is built by hand rather than through start so the test keeps it and can
        // pause, stop and destroy the activity; the draft has to survive that teardown.
        val controller = org.robolectric.Robolectric.buildActivity(BecomeBuyerActivity::class.java).setup()
        val activity = controller.get()
        chooseLicence(activity)
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        chooseType(activity)
        // the address chosen last completes the form
        chooseAddress(activity)
        assertTrue(activity.findViewById<View>(R.id.tvConfirm).isEnabled)
        // Clearing one required field turns the button off again, so completeness is checked again
        // after edits and not only once.
        activity.findViewById<EditText>(R.id.etIdNum).setText("")
        assertFalse(activity.findViewById<View>(R.id.tvConfirm).isEnabled)
        controller.pause().stop().destroy()

        val again = start(BecomeBuyerActivity::class.java)
        // The draft is waited for rather than read at once, in case the restored values arrive
        // after the activity has started.
        waitUntil("draft") { again.findViewById<EditText>(R.id.etBusinessName).text.toString() == "新开小店" }
        assertEquals("人民路8号", again.findViewById<EditText>(R.id.etAddress).text.toString())
    }
}
