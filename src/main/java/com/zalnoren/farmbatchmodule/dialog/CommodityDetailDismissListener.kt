package com.zalnoren.farmbatchmodule.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Closes the dialog on click; the other constructor arguments are kept but unused.
 */
internal class CommodityDetailDismissListener(
    private val owner: CommodityDetailContent,
    private val alertDialog: AlertDialog,
    private val anchorView: View
) : View.OnClickListener {

    override fun onClick(p0: View?) {
        alertDialog.dismiss()
    }
}
