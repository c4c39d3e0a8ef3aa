/*
 * Shows each CommodityCategory as a tab-like row whose selected state is drawn entirely from
 * item.isSelected. The indicator, the row's selected flag, the text size and the bold style all
 * follow that one flag.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.datamodule.entity.CommodityCategory
import com.zalnoren.farmbatchmodule.R

class CommodityCategoryAdapter : BaseQuickAdapter<CommodityCategory, BaseViewHolder>(R.layout.item_commodity_category) {
    override fun convert(holder: BaseViewHolder, item: CommodityCategory) {
        holder.setGone(R.id.indicator, !item.isSelected)
            .itemView.isSelected = item.isSelected
        holder.getView<TextView>(R.id.category).let {
            it.text = item.cateName
            it.isSelected = item.isSelected
            // A selected category is drawn at 16sp bold and the rest at 12sp normal, so a change
            // in selection needs a rebind to take effect.
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (item.isSelected) 16f else 12f)
            it.typeface = Typeface.defaultFromStyle(if (item.isSelected) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
