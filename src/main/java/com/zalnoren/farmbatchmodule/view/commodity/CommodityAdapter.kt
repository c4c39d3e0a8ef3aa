/*
 * Binds each Commodity into an item_commodity row of a paged list and sends the row's taps back to
 * the owning CommodityFragment. Which price, tip and quantity views show depends on whether
 * userInfo is present and has a merchantVO, so userInfo is a var that the holder can swap before
 * rows rebind. A GestureDetector on the add icon tells a single tap from a double tap. Taps on the
 * reduce icon and the amount text are registered as child clicks for whoever listens on the
 * adapter. A tap on the whole row opens the commodity detail.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R

class CommodityAdapter(private val fragment: CommodityFragment, var userInfo: UserInfo?) :
    BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.item_commodity), LoadMoreModule {
    /**
     * Registers the two ids so that the adapter's child-click listener, not this class, handles
     * taps on them.
     */
    init {
        addChildClickViewIds(R.id.ivReduce)
        addChildClickViewIds(R.id.tvCommodityAmount)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: Commodity) {
        // Built again on every bind so that its callbacks capture the current item. A single tap
        // is reported only once the double-tap window has passed without a second tap.
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                fragment.addCommodity(item)
                return super.onSingleTapConfirmed(e)
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // With a zero count there is no amount to edit yet, so a double tap adds the item
                // just as a single tap would.
                if (item.count == 0.0) {
                    fragment.addCommodity(item)
                } else {
                    fragment.showChangeAmountDialog(item)
                }
                return super.onDoubleTap(e)
            }
        })
        holder
            .getView<ImageView>(R.id.commodityImage)
            .loadImage(GlideApp.with(fragment), item.image, CenterCrop(), RoundedCorners(CommonUtils.dp2px(4f)))
        // The setText for tvTip reads tvTip2's visibility, so it must stay after tvTip2's setGone
        // in this chain. For example, a null userInfo leaves tvTip2 visible and picks the first
        // label. A userInfo whose merchantVO is null hides tvTip2 and picks the second. The
        // divider is hidden only on the row equal to the last element of data.
        holder
            .setText(R.id.commodityName, item.storeName)
            .setText(R.id.tvCommodityPrice, PriceUtils.toPriceStr(item.pricePs))
            .setText(R.id.tvUnitName, if (item.unitName.isNullOrEmpty()) "" else " /${item.unitName}")
            .setGone(R.id.ll1, userInfo?.merchantVO == null)
            .setGone(R.id.tvTip, userInfo?.merchantVO != null)
            .setGone(R.id.tvPrice, userInfo != null && userInfo?.merchantVO == null)
            .setGone(R.id.tvTip2, userInfo == null || userInfo?.merchantVO != null)
            .setText(R.id.tvTip, if (holder.getView<View>(R.id.tvTip2).visibility == View.VISIBLE) "选择供配商" else "暂不可见")
            .setGone(R.id.line, data.last() == item)
            .setGone(
                R.id.amountLayout,
                !(userInfo?.merchantVO != null && userInfo?.role?.let { it.contains(Role.MANAGER) || it.contains(Role.PURCHASE) } == true)
            )
            .setGone(R.id.tvZtPrice, item.priceZt == 0.0)
            .setText(R.id.tvCommodityAmount, item.count.toInt().toString())
            .setText(R.id.tvZtPrice, "自提均价 ¥${PriceUtils.toPriceStr(item.priceZt)}" + if (item.unitName.isNullOrEmpty()) "" else "/${item.unitName}")
            .setGone(R.id.ivReduce, item.count == 0.0)
            .setGone(R.id.tvCommodityAmount, item.count == 0.0)
            .getView<ImageView>(R.id.ivAdd).setOnTouchListener { _, event ->
                detector.onTouchEvent(event)
                // Returning true consumes the whole touch stream, so the detector sees every event
                // and the icon's own click handling never runs.
                true
            }
        // Set on every bind so that a recycled row always starts from the white background.
        holder.itemView.setBackgroundResource(R.color.color_FFFFFF)
        fragment.addClick(holder.itemView) {
            fragment.getCommodityDetail(item)
        }
    }
}
