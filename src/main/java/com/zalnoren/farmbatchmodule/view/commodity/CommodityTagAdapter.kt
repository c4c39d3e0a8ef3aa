/*
 * Binds each CommodityCategory to a tag row from item_commodity_tag and shows its cateName.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.datamodule.entity.CommodityCategory
import com.zalnoren.farmbatchmodule.R

class CommodityTagAdapter : BaseQuickAdapter<CommodityCategory, BaseViewHolder>(R.layout.item_commodity_tag) {

    override fun convert(holder: BaseViewHolder, item: CommodityCategory) {
        val tagView = holder.getView<TextView>(R.id.tag)
        tagView.text = item.cateName
        // Selected styling follows item.isSelected, so the row must be rebound after that flag
        // changes.
        tagView.isSelected = item.isSelected
    }
}
