/*
 * Binds each history keyword string into tvHistory of item_search_history, one row per entry of
 * the adapter's data.
 */
package com.zalnoren.farmbatchmodule.view.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.farmbatchmodule.R

/**
 * The search history, one keyword a tag.
 */
class SearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvHistory, item)
    }
}
