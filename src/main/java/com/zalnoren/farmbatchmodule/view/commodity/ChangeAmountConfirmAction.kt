package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zalnoren.farmbatchmodule.R

internal class ChangeAmountConfirmAction(
    private val view: View,
    private val dialogInit: ChangeAmountDialogInit,
    private val alertDialog: AlertDialog
) : () -> Unit {
    /**
     * Dismisses first, then reads the field, which still holds the last text.
     */
    override fun invoke() {
        alertDialog.dismiss()
        val value = try {
            view.findViewById<EditText>(R.id.etCommodityAmount).text.toString()
                .toDouble()
        } catch (e: Exception) {
            // Unparseable text, including empty, is treated as 1.
            1.0
        }
        // A value unchanged from the whole number the field was given sends no request, so a
        // fractional count is not cut by confirming without an edit.
        if (value != dialogInit.commodity.count.toInt().toDouble()) {
            // Zero or less asks to remove the item instead of updating it.
            if (value > 0)
                dialogInit.fragment.mPresenter.changeCommodityAmount(
                    dialogInit.commodity,
                    dialogInit.commodity.cartId,
                    value
                )
            else
                dialogInit.fragment.showRemoveCommodityConfirmDialog(listOf(dialogInit.commodity))
        }
    }

}
