/*
 * Sets up the distributor-choice dialog. It moves the isPrimary flag from the primary distributor
 * whose status is false to the distributor whose status is set, then lists a copy of the data. It
 * also wires the dismiss, cancel and confirm clicks, and the confirm handler,
 * ChooseDistributorPrimarySave, receives the adapter.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.farmbatchmodule.R

internal class ChooseDistributorDialogInit(val fragment: CommodityFragment, private val data: List<Distributor>) :
    Function2<View, AlertDialog, Unit> {
    override fun invoke(view: View, dialog: AlertDialog) {

        view.setOnClickListener(ChooseDistributorDismissClick(this, dialog))

        // Only a primary entry whose status is false qualifies, so when the primary entry is also
        // the one with status set, nothing changes.
        val primary = data.find { it.isPrimary && !it.status }

        //再找到点选的那个
        primary?.let {
            primary.isPrimary = false
            val selected = data.find { it.status }
            // If no entry has status set, the old primary is cleared and no entry becomes primary.
            selected?.isPrimary = true
        }

        val rvDistributor: RecyclerView = view.findViewById(R.id.rvDistributor)

        rvDistributor.layoutManager = LinearLayoutManager(rvDistributor.context)
        rvDistributor.setHasFixedSize(true)
        val adapter = DistributorAdapter(R.layout.item_distributor, ArrayList(data), null, this, dialog)
        adapter.setOnItemClickListener(DistributorItemClickListener)
        rvDistributor.adapter = adapter
        (rvDistributor.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener(ChooseDistributorCloseClick(this, dialog))

        val confirm: View = view.findViewById<TextView>(R.id.tvConfirm)
        //处理确认点击事件
        fragment.addClick(confirm, ChooseDistributorPrimarySave(adapter, this, dialog))

    }

}
