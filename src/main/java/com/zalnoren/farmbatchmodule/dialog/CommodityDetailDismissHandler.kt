/*
 * On dismissal, clears the owning CommodityDetailDialog's dialog reference, so its later counter
 * updates skip their view work.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

internal class CommodityDetailDismissHandler(
    private val owner: CommodityDetailContent,
    private val alertDialog: AlertDialog,
    private val anchorView: View
) : DialogInterface.OnDismissListener {

    override fun onDismiss(p0: DialogInterface?) {
        owner.owner.dialog = null
    }
}
