/*
 * Close control of the choose-distributor dialog. Clicking it only dismisses the AlertDialog and
 * sends no primary-distributor choice.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ChooseDistributorCloseClick(
    private val dialogInit: ChooseDistributorDialogInit,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        alertDialog.dismiss()
    }

}
