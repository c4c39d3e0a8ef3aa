/*
 * Click listener for the choose-distributor dialog that only dismisses the AlertDialog and leaves
 * the current choice unsent.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ChooseDistributorDismissClick(
    private val dialogInit: ChooseDistributorDialogInit,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        alertDialog.dismiss()
    }

}
