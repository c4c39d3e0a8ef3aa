/*
 * Leaves the detail dialog for the cart, in this order: it dismisses the AlertDialog, posts
 * FarmBatchEvent.ToCart on the default EventBus, then starts FarmBatchActivity with the base
 * view's context.
 */
package com.zalnoren.farmbatchmodule.dialog

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalnoren.basemodule.event.FarmBatchEvent
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import org.greenrobot.eventbus.EventBus

internal class CommodityDetailGoToCartClick(
    private val owner: CommodityDetailContent,
    private val alertDialog: AlertDialog,
    private val anchorView: View
) : () -> Unit {

    override fun invoke() {
        alertDialog.dismiss()
        EventBus.getDefault().post(FarmBatchEvent(FarmBatchEvent.ToCart))
        owner.owner.baseView.getContext().startActivity(
            Intent(
                owner.owner.baseView.getContext(),
                FarmBatchActivity::class.java
            )
        )
    }
}
