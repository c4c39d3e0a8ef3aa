/*
 * Minus button of the change-amount dialog: reads etCommodityAmount under root and writes back one
 * less.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import android.widget.EditText
import com.zalnoren.farmbatchmodule.R

internal class ChangeAmountReduceClick(private val root: View) : View.OnClickListener {
    override fun onClick(view: View) {
        // Unparsable text becomes 0, and 0 stays 0. The written text then passes through
        // AmountTextWatcher.
        val amountValue = try {
            root.findViewById<EditText>(R.id.etCommodityAmount).text.toString()
                .toInt() - 1
        } catch (e: Exception) {
            0
        }.coerceAtLeast(0)
        root.findViewById<EditText>(R.id.etCommodityAmount).setText(amountValue.toString())
    }
}
