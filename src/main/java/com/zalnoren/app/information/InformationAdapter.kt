/*
 * Binds each article's title and date into a row and styles the rows as one card: the first row
 * gets a top-rounded background, and the last gets a bottom-rounded one with its divider hidden.
 */
package com.zalnoren.app.information

import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eastmind.jzn.R
import com.zalnoren.datamodule.entity.Article

class InformationAdapter :
    BaseQuickAdapter<Article, BaseViewHolder>(R.layout.item_information), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Article) {
        holder.setText(R.id.tvContent, item.title)
            .setText(R.id.tvDate, item.addTime)
            .setGone(R.id.line, data.last() == item)
        holder.getView<RelativeLayout>(R.id.root)
            .setBackgroundResource(
                when (item) {
                    data.first() -> R.drawable.rect_top_r8_ffffff
                    data.last() -> R.drawable.rect_bottom_r8_ffffff
                    else -> R.color.color_FFFFFF
                }
            )
    }

}
