/*
 * Binds Distributor items to rows of the choose-distributor list. Each row shows the merchant
 * name, is drawn selected when it is the primary distributor, and is coloured by online status.
 * DistributorItemClickListener flips isPrimary and calls notifyDataSetChanged, and convert then
 * redraws the selection.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.farmbatchmodule.R

internal class DistributorAdapter(
    layoutResId: Int,
    list: MutableList<Distributor>,
    private val rvAdapter: BaseQuickAdapter<Distributor, *>?,
    private val dialogInit: ChooseDistributorDialogInit,
    private val alertDialog: AlertDialog
) :
    BaseQuickAdapter<Distributor, BaseViewHolder>(layoutResId, list) {
    override fun convert(holder: BaseViewHolder, item: Distributor) {
        holder.getView<TextView>(R.id.tvDistributor).apply {
            // An offline distributor (status false) gets a fixed suffix after its name; online
            // ones get none.
            text = item.merchantName + if (item.status) "" else "(暂时下线)"
            isSelected = item.isPrimary
            // Offline rows are grey and online rows dark, so a recycled view never keeps grey.
            setTextColor(ContextCompat.getColor(context, if (item.status) R.color.color_333333 else R.color.color_999999))
        }
    }
}
