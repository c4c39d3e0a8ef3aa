/*
 * Extends NumberPicker with setters for the selection divider: the colour is written by reflection
 * into the platform's private field, and the height is set through the public property.
 */
package com.zalnoren.basemodule.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A NumberPicker whose selection divider's colour and height can be set.
 */
class CustomNumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    fun setDividerColor(color: Int) {
        try {
            // When the field is absent or not accessible, the exception is swallowed and the
            // divider keeps its colour.
            NumberPicker::class.java.getDeclaredField("mSelectionDivider").apply {
                isAccessible = true
                set(this@CustomNumberPicker, ColorDrawable(color))
            }
            invalidate()
        } catch (ignored: Exception) {
        }
    }

    fun setDividerHeight(height: Float) {
        // The float is truncated, so 1.9f becomes 1 pixel.
        selectionDividerHeight = height.toInt()
    }
}
