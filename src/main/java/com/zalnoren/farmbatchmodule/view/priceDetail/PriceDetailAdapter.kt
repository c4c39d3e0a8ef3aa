/*
 * Binds each Price to one item_price_detail row, and adds the library's load-more paging through
 * LoadMoreModule.
 */
package com.zalnoren.farmbatchmodule.view.priceDetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.datamodule.entity.Price
import com.zalnoren.farmbatchmodule.R

class PriceDetailAdapter : BaseQuickAdapter<Price, BaseViewHolder>(R.layout.item_price_detail)
    , LoadMoreModule {
    override fun convert(
        holder: BaseViewHolder,
        item: Price
    ) {
        // Fills in store name, formatted price and unit; the price goes through
        // PriceUtils.toPriceStr rather than being shown raw.
        holder.setText(R.id.tvCommodityName, item.storeName)
            .setText(R.id.tvMarketPrice, PriceUtils.toPriceStr(item.price))
            .setText(R.id.tvUnit, item.unitName)
    }
}
