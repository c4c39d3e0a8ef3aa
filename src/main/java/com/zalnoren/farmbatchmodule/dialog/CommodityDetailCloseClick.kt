/*
 * Dismisses the held AlertDialog on every click; the clicked view argument is not read.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class CommodityDetailCloseClick(
    private val owner: CommodityDetailContent,
    private val alertDialog: AlertDialog,
    private val anchorView: View
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        alertDialog.dismiss()
    }
}
