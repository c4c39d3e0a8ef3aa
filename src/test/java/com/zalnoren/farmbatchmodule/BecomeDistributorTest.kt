/*
 * Tests of the two-page distributor application. Page one holds the business details, business
 * type, region and licence images. Page two holds the contact and ID details. The same tvConfirm
 * button first moves to page two and then submits, and each page must be complete before it turns
 * on. Images are fed in through a helper that makes small generated byte arrays and then settles
 * pending work. The second test edits the saved draft to hold a province code missing from the
 * region list, then checks that the screen still restores the draft and opens its picker.
 */
package com.zalnoren.farmbatchmodule

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zalnoren.AppTest
import com.zalnoren.farmbatchmodule.view.becomeDistributor.BecomeDistributorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class BecomeDistributorTest : AppTest() {

    private fun pick(activity: BecomeDistributorActivity, opener: View, count: Int) {
        // Builds count distinct one-byte images, each holding its own index; for example, count 2
        // gives {0} and {1}.
        pickImages(activity, opener, *Array(count) { byteArrayOf(it.toByte()) })
        settle()
    }

    private fun firstCell(activity: BecomeDistributorActivity, id: Int): View =
        activity.findViewById<RecyclerView>(id).let { it.row(it.count() - 1) }

    private fun fill(activity: BecomeDistributorActivity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    @Test
    fun anApplicationOverBothPagesIsReceivedWithItsImages() {
        loginAs("13800000003")
        val activity = start(BecomeDistributorActivity::class.java)
        val next = activity.findViewById<TextView>(R.id.tvConfirm)
        fill(activity, R.id.etBusinessName to "西域果蔬合作社", R.id.etBusinessSimpleName to "西域果蔬",
            R.id.etBusinessCode to "93650100XY", R.id.etAddress to "友好路1号")
        tap(activity.findViewById(R.id.chooseBusinessType))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        // The type dialog is confirmed unchanged, so its default business type is shown, and the
        // first test later expects it as organizationType 1.
        assertEquals("企业", activity.findViewById<TextView>(R.id.tvBusinessType).text.toString())
        tap(activity.findViewById(R.id.chooseAddress))
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定").performClick()
        pick(activity, activity.findViewById(R.id.businessImgLayout), 1)
        // A licence image alone is not enough; the first extra-image grid also needs an image
        // before the page counts as complete.
        assertFalse(next.isEnabled)
        pick(activity, firstCell(activity, R.id.rvExtraImage1), 1)
        waitUntil("page 1 complete") { next.isEnabled }

        tap(next)
        // The first tap on tvConfirm shows page two instead of submitting.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.page2).visibility)
        fill(activity, R.id.etName to "马负责", R.id.etPhone to "13800000011", R.id.etEmail to "ma@example.com",
            R.id.etBossName to "马法人", R.id.etBossPhone to "13800000012", R.id.etIdNum to "650102198001011234")
        tap(activity.findViewById(R.id.chooseCertificatesType))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        // Two ID images are picked, matching the two entries expected in the idCard array.
        pick(activity, firstCell(activity, R.id.rvIdImage), 2)
        waitUntil("page 2 complete") { next.isEnabled }
        tap(next)
        waitUntil("received") { server.store.applications.any { it.first == "distributor" } }
        // The body of a distributor application is read as a Gson JsonObject.
        val received = server.store.applications.first { it.first == "distributor" }.second as JsonObject
        assertEquals("西域果蔬合作社", received.get("merchantName").asString)
        assertEquals(1, received.get("organizationType").asInt)
        assertEquals(2, received.getAsJsonArray("idCard").size())
        assertEquals(1, received.getAsJsonArray("businessLicence").size())
        // Every food-operation licence entry must be a URL into the stub server's /files/ area.
        assertTrue(received.getAsJsonArray("foodOperationLicence").all { it.asString.startsWith(server.base + "/files/") })
    }

    @Test
    fun aDraftWhoseRegionIsNoLongerListedStillOpens() {
        loginAs("13800000003")
        val first = org.robolectric.Robolectric.buildActivity(BecomeDistributorActivity::class.java).setup()
        fill(first.get(), R.id.etBusinessName to "西域果蔬合作社")
        // Tearing the activity down leaves a draft in SpUtils, which is then read back and parsed
        // as JSON.
        first.pause().stop().destroy()
        val draft = com.google.gson.JsonParser.parseString(com.zalnoren.datamodule.utils.SpUtils.getDistributorCommitData()).asJsonObject
        // The province is replaced by a code that the region list does not contain, and the draft
        // is written back before the next launch.
        draft.addProperty("companyAddressProvince", "990000")
        com.zalnoren.datamodule.utils.SpUtils.setDistributorCommitData(draft.toString())

        val again = start(BecomeDistributorActivity::class.java)
        // Seeing the saved business name shows the draft, with its unknown province, was still
        // loaded.
        waitUntil("draft") { again.findViewById<EditText>(R.id.etBusinessName).text.toString() == "西域果蔬合作社" }
        // the region data is kept, so the picker still opens
        tap(again.findViewById(R.id.chooseAddress))
        // The picker counts as open when the latest dialog contains a TextView with the picker's
        // confirm text.
        assertTrue(ShadowDialog.getLatestDialog()?.window?.decorView?.all<TextView>()?.any { it.text.toString() == "确定" } == true)
    }
}
