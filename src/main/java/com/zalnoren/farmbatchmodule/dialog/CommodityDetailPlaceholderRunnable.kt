/*
 * Sets the placeholder's height to the scroll view's measured height minus the ll container's.
 * Measured heights are only valid after layout, so it must run after layout.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.farmbatchmodule.R

internal class CommodityDetailPlaceholderRunnable(private val root: View) : Runnable {
    override fun run() {
        val scrollViewHeight =
            root.findViewById<NestedScrollView>(R.id.scrollView).measuredHeight
        val llHeight = root.findViewById<LinearLayout>(R.id.ll).measuredHeight
        val needHeight = scrollViewHeight - llHeight
        root.findViewById<View>(R.id.placeholder).layoutParams =
            root.findViewById<View>(R.id.placeholder).layoutParams.apply {
                // A non-positive gap, for example a 600 px scroll view with an 800 px container,
                // falls back to 100 dp.
                height =
                    if (needHeight <= 0) CommonUtils.dp2px(100f) else needHeight
            }
    }
}
