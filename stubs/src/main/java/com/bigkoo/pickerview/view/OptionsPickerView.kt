/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: the
 * members this app calls, written from its callers.
 */
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData

/**
 * A bottom dialog with up to three linked wheels: the second lists options2[first], the third
 * options3[first][second]. Confirming reports the three positions to the listener.
 */
class OptionsPickerView<T>(
    context: Context,
    private val listener: OnOptionsSelectListener,
    private val builder: OptionsPickerBuilder
) {
    /**
     * Always a Dialog placed at the screen bottom; the real OptionsPickerView is laid into the
     * activity's decor view unless it is set up as a dialog.
     */
    val dialog = Dialog(context)
    val wheels = List(3) { NumberPicker(context).apply { descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS } }
    private var options1: List<T> = emptyList()
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null

    fun setPicker(options1: List<T>, options2: List<List<T>>?, options3: List<List<List<T>>>?) {
        this.options1 = options1
        this.options2 = options2
        this.options3 = options3
        fill(0, options1, builder.selected[0])
        wheels[0].setOnValueChangedListener { _, _, _ -> linkFrom(1) }
        wheels[1].setOnValueChangedListener { _, _, _ -> linkFrom(2) }
        linkFrom(1, builder.selected[1], builder.selected[2])
    }

    private fun linkFrom(level: Int, second: Int = if (builder.restoreItem) wheels[1].value else 0, third: Int = 0) {
        if (level == 1) fill(1, options2?.getOrNull(wheels[0].value) ?: emptyList(), second)
        fill(2, options3?.getOrNull(wheels[0].value)?.getOrNull(wheels[1].value) ?: emptyList(), third)
    }

    private fun fill(index: Int, items: List<T>, selected: Int) {
        val wheel = wheels[index]
        val texts = items.map { if (it is IPickerViewData) it.getPickerViewText() else it.toString() }
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = (texts.size - 1).coerceAtLeast(0)
        wheel.displayedValues = if (texts.isEmpty()) arrayOf("") else texts.toTypedArray()
        wheel.value = selected.coerceIn(0, wheel.maxValue)
    }

    fun show() {
        val context = dialog.context
        val bar = LinearLayout(context).apply {
            setBackgroundColor(builder.titleBgColor)
            addView(button("取消", builder.cancelColor) { dialog.dismiss() })
            addView(android.view.View(context), LinearLayout.LayoutParams(0, 1, 1f))
            addView(button("确定", builder.submitColor) {
                dialog.dismiss()
                listener.onOptionsSelect(wheels[0].value, wheels[1].value, wheels[2].value, it)
            })
        }
        val row = LinearLayout(context).apply {
            wheels.forEach { addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        }
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(bar)
            addView(row)
        })
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    private fun button(text: String, color: Int, onClick: (android.view.View) -> Unit) = TextView(dialog.context).apply {
        this.text = text
        setTextColor(color)
        textSize = builder.textSize.toFloat()
        setPadding(40, 30, 40, 30)
        setOnClickListener(onClick)
    }
}
