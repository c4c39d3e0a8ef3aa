/*
 * Runnable, posted with a delay by ChangeAmountDialogInit, that opens the soft keyboard for the
 * etCommodityAmount field found under root.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.zalnoren.farmbatchmodule.R

internal class ChangeAmountShowKeyboard(private val root: View) : Runnable {
    override fun run() {
        KeyboardUtils.showSoftInput(root.findViewById<EditText>(R.id.etCommodityAmount))
    }
}
