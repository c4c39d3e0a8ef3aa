/*
 * Binds each date string to a row that shows a fixed title and the date. A tap on the row is
 * passed to the owning PriceActivity's toPriceDetail with that date.
 */
package com.zalnoren.farmbatchmodule.view.price

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.farmbatchmodule.R

class PriceAdapter(private val activity: PriceActivity) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_price) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(
            R.id.tvMessage,
            "禾谷园-农批商贸产品价格公示"
        ).setText(R.id.tvDate, item)

        // Runs with the activity as receiver, so addClick is resolved through it.
        with(activity) {
            holder.itemView.addClick {
                activity.toPriceDetail(item)
            }
        }
    }
}
