/*
 * Cancel button of the change-amount dialog: it only dismisses the dialog, so the typed amount is
 * dropped and no request is made.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ChangeAmountCancelClick(
    private val dialogInit: ChangeAmountDialogInit,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        alertDialog.dismiss()
    }

}
