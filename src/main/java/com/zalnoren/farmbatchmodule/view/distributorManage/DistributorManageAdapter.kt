/*
 * Binds Distributor items into item_distributor_manage rows for a load-more list. The final entry
 * of the adapter's data is drawn as the selected row. Every other row shows the merchant name,
 * with its suffix and text colour chosen by the status flag.
 */
package com.zalnoren.farmbatchmodule.view.distributorManage

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.datamodule.entity.Distributor
import com.zalnoren.farmbatchmodule.R

class DistributorManageAdapter : BaseQuickAdapter<Distributor, BaseViewHolder>(R.layout.item_distributor_manage), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Distributor) {
        // The last item is shown selected, with the add icon visible
        if (data.last() == item) {
            holder.setGone(R.id.ivAdd, false)
            holder.getView<TextView>(R.id.tvDistributor).apply {
                text = item.merchantName
                isSelected = true
            }
        } else {
            // Earlier rows hide the add icon. A false status appends a parenthesized suffix to the
            // name and switches the text to the grey colour resource.
            holder.setGone(R.id.ivAdd, true)
            holder.getView<TextView>(R.id.tvDistributor).apply {
                isSelected = false
                text = "${item.merchantName}${if (!item.status) "（暂时下线）" else ""}"
                setTextColor(ContextCompat.getColor(context, if (item.status) R.color.color_333333 else R.color.color_999999))
            }
        }
    }

}
