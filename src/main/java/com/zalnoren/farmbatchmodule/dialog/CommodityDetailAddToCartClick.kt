/*
 * Wraps a (CommodityDetailDialog) -> Unit action as a no-argument callback; each invoke passes the
 * dialog reached through owner.owner to that action.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class CommodityDetailAddToCartClick(
    private val runAction: (CommodityDetailDialog) -> Unit,
    private val root: View,
    private val owner: CommodityDetailContent,
    private val alertDialog: AlertDialog,
    private val anchorView: View
) : () -> Unit {
    override fun invoke() {
        runAction.invoke(owner.owner)
    }
}
