/*
 * Click handler for the cancel button of the business-type dialog; it only closes the dialog.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class BusinessTypeCancelClick(
    private val owner: BusinessTypeDialogAction,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    /**
     * The selection is dropped and the activity state is left unchanged.
     */
    override fun onClick(v: View?) {
        this.alertDialog.dismiss()
    }

}
