/*
 * Back handling for the two-page form. From the first page it closes the activity; from the second
 * it returns to the first page.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.KeyboardUtils
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.farmbatchmodule.R

internal class TitleBarBackClick(val bar: CustomTitleBar, private val activity: BecomeDistributorActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Page 0 is the first page, so leaving it finishes the activity with its exit animation.
        if (activity.page == 0) {
            activity.finishWithAnim()
        } else {
            KeyboardUtils.hideSoftInput(bar)
            activity.page = 0
            activity.findViewById<NestedScrollView>(R.id.page1).visibility = View.VISIBLE
            activity.findViewById<NestedScrollView>(R.id.page2).visibility = View.GONE
            // The confirm button gets back the first page's label.
            activity.findViewById<TextView>(R.id.tvConfirm).text = "下一步"

            // Completeness is rechecked for the first page, which may change how the button looks
            // or behaves.
            activity.checkDataCompleted()
        }
    }
}
