/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: the
 * members this app calls, written from its callers.
 */
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    internal var titleBgColor = 0xFFFFFFFF.toInt()
    internal var cancelColor = 0xFF666666.toInt()
    internal var submitColor = 0xFF00B78A.toInt()
    internal var textSize = 16
    internal var restoreItem = false
    internal var selected = intArrayOf(0, 0, 0)

    fun setTitleBgColor(color: Int) = apply { titleBgColor = color }
    fun isRestoreItem(restore: Boolean) = apply { restoreItem = restore }
    fun setSubCalSize(size: Int) = apply { textSize = size }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun setSelectOptions(option1: Int, option2: Int, option3: Int) = apply { selected = intArrayOf(option1, option2, option3) }
    fun <T> build() = OptionsPickerView<T>(context, listener, this)
}
