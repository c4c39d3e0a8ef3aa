/*
 * Binds each Commodity in the regular-purchase list to an item_commodity row and routes row
 * gestures back to RegularPurchaseActivity. The activity owns the actions (add count, amount
 * dialog, detail lookup) and the adapter only forwards to them. The row's count, price and
 * selection come straight from the Commodity, so the activity must update the item and rebind it
 * to show changes.
 */
package com.zalnoren.farmbatchmodule.view.regularPurchase

import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.farmbatchmodule.R

class RegularPurchaseAdapter(private val activity: RegularPurchaseActivity) :
    BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.item_commodity) {

    init {
        // Only these three views report taps through the adapter's child-click listener; ivAdd is
        // left out because its touch listener below takes all of its events.
        addChildClickViewIds(R.id.ivCheckBox, R.id.ivReduce, R.id.tvCommodityAmount)
    }

    /**
     * Runs on every bind, so each bind builds a new GestureDetector that captures the item being
     * bound.
     */
    override fun convert(holder: BaseViewHolder, item: Commodity) {
        // Single tap on the add button increments the count, double tap opens the amount dialog
        val detector =
            GestureDetector(
                context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // A confirmed single tap arrives only after the double-tap timeout passes, so
                    // a double tap opens the dialog without also adding one.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        activity.addCount(item)
                        return super.onSingleTapConfirmed(e)
                    }

                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        activity.showChangeAmountDialog(item)
                        return super.onDoubleTap(e)
                    }
                }
            )

        holder.getView<ImageView>(R.id.commodityImage)
            .loadImage(
                GlideApp.with(activity),
                item.image,
                CenterCrop(),
                RoundedCorners(CommonUtils.dp2px(4f))
            )
        // An empty or null unitName gives an empty suffix, otherwise " /unit". The count is cut to
        // an integer, so 2.5 shows as "2". The divider is hidden on the last row, found by
        // equality with data.last().
        holder.setText(R.id.commodityName, item.storeName)
            .setText(R.id.tvCommodityPrice, PriceUtils.toPriceStr(item.pricePs))
            .setText(R.id.tvUnitName, "${if (item.unitName.isNullOrEmpty()) "" else " /${item.unitName}"}")
            .setGone(R.id.line, data.last() == item)
            .setGone(R.id.tvZtPrice, item.priceZt == 0.0)
            .setText(R.id.tvCommodityAmount, "${item.count.toInt()}")
            .setText(
                R.id.tvZtPrice,
                "自提均价 ¥${PriceUtils.toPriceStr(item.priceZt)}${if (item.unitName.isNullOrEmpty()) "" else "/${item.unitName}"}"
            )
            .setGone(R.id.ivReduce, item.count == 0.0)
            .setGone(R.id.tvCommodityAmount, item.count == 0.0)
            .setGone(R.id.ivCheckBox, false)

        // The checkbox image follows the selected state, read from item.isSelected on each bind.
        holder.getView<ImageView>(R.id.ivCheckBox).isSelected = item.isSelected

        // The first row gets rounded top corners and the last gets rounded bottom corners. In a
        // one-item list, the first branch wins, so only the top is rounded.
        holder.itemView.setBackgroundResource(
            when (item) {
                data.first() -> {
                    R.drawable.rect_top_r8_ffffff
                }
                data.last() -> {
                    R.drawable.rect_bottom_r8_ffffff
                }
                else -> {
                    R.color.color_FFFFFF
                }
            }
        )

        holder.getView<ImageView>(R.id.ivAdd).setOnTouchListener { v, event ->
            detector.onTouchEvent(event)
            // Returning true takes every touch, so ivAdd gets no normal click; taps reach the
            // activity only through the detector.
            true
        }

        // The with(activity) scope is what brings the addClick extension into reach for itemView.
        with(activity) {
            holder.itemView.addClick { activity.getCommodityDetail(item) }
        }
    }

}
