/*
 * Tests InformationActivity's paging against the seeded articles. The first page holds 10, a
 * load-more adds the last 3, and a further load-more finds an empty page and ends loading.
 * Clicking the first item then opens H5Activity.
 */
package com.zalnoren.app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.eastmind.jzn.R
import com.zalnoren.AppTest
import com.zalnoren.app.information.InformationActivity
import com.zalnoren.app.information.InformationAdapter
import com.zalnoren.basemodule.h5.H5Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InformationTest : AppTest() {

    @Test
    fun informationPagesUntilAnEmptyPageAndOpensAnItem() {
        val activity = start(InformationActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rvInformation)
        val adapter = list.adapter as InformationAdapter
        waitUntil("first page") { adapter.data.size == 10 }
        // Once the first page is in, the load-state view is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadStateController).visibility)

        // loadMoreToLoading fires the load-more listener as a scroll to the list's end would.
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil("second page") { adapter.data.size == 13 }
        adapter.loadMoreModule.loadMoreToLoading()
        // The third page comes back empty, which moves the module to End and leaves the data at
        // 13.
        waitUntil("end") { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(13, adapter.data.size)
        assertEquals(server.store.articles.last().title, adapter.data.last().title)

        // The listener is called directly and throws when none is set. The page opens after a
        // request, so its start is awaited.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 0)
        waitUntil("detail") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(H5Activity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
