/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry here serves: the members
 * this app calls, written from its callers.
 */
package me.jessyan.autosize

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics

object AutoSize {
    /**
     * Sets the density of the activity's and the application's resources so that the screen's
     * width (or height) measures sizeInDp dp.
     */
    fun autoConvertDensity(activity: Activity, sizeInDp: Float, isBaseOnWidth: Boolean) {
        val system = Resources.getSystem().displayMetrics
        val side = if (isBaseOnWidth) system.widthPixels else system.heightPixels
        if (side <= 0 || sizeInDp <= 0f) return
        val density = side / sizeInDp
        val scaled = density * (system.scaledDensity / system.density)
        listOf(activity.resources.displayMetrics, activity.application.resources.displayMetrics).forEach {
            it.density = density
            it.scaledDensity = scaled
            it.densityDpi = (density * DisplayMetrics.DENSITY_DEFAULT).toInt()
        }
    }
}
