/*
 * Binds each Commodity row of the search results, showing name, price, unit, an optional
 * self-pickup average price and a cart count, with several parts shown or hidden according to
 * whether a user is present, whether that user has merchantVO, and the user's role. Taps go back
 * to the hosting SearchActivity: the add icon goes through a GestureDetector to addCommodity or
 * showChangeAmountDialog, and the whole row goes to getCommodityDetail. The reduce icon and count
 * text are registered as child-click ids instead, so the activity handles them through the
 * adapter's child click listener. LoadMoreModule adds the library's load-more support for paging.
 */
package com.zalnoren.farmbatchmodule.view.search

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

class SearchAdapter(private val activity: SearchActivity, private val userInfo: UserInfo?) :
    BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.item_commodity), LoadMoreModule {

    /**
     * Without these registrations, taps on the reduce icon and the count text would never reach an
     * OnItemChildClickListener.
     */
    init {
        addChildClickViewIds(R.id.ivReduce)
        addChildClickViewIds(R.id.tvCommodityAmount)
    }

    override fun convert(holder: BaseViewHolder, item: Commodity) {
        // Single tap adds the item; double tap opens the amount dialog once the item has a count
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent?): Boolean {
                // count is a Double compared exactly with 0.0, so any nonzero value, even a
                // fraction, takes the dialog branch.
                if (item.count == 0.0) {
                    activity.addCommodity(item)
                } else {
                    activity.showChangeAmountDialog(item)
                }
                return super.onDoubleTap(e)
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                activity.addCommodity(item)
                return super.onSingleTapConfirmed(e)
            }
        })
        holder.getView<ImageView>(R.id.commodityImage).loadImage(
            GlideApp.with(activity),
            item.image,
            CenterCrop(), RoundedCorners(CommonUtils.dp2px(4f))
        )

        // Visibility by user state: with no user, ll1 and tvTip2 are hidden; a user without
        // merchantVO hides ll1 and tvPrice; a merchant user hides tvTip and tvTip2.
        holder.setText(R.id.commodityName, item.storeName)
            .setText(R.id.tvCommodityPrice, PriceUtils.toPriceStr(item.pricePs))
            .setText(R.id.tvUnitName, if (item.unitName.isNullOrEmpty()) "" else " /" + item.unitName)
            .setGone(R.id.ll1, userInfo?.merchantVO == null)
            .setGone(R.id.tvTip, userInfo?.merchantVO != null)
            .setGone(R.id.tvPrice, userInfo?.merchantVO == null && userInfo != null)
            .setGone(R.id.tvTip2, userInfo == null || userInfo.merchantVO != null)
            .setText(R.id.tvTip, if (holder.getView<View>(R.id.tvTip2).visibility == View.VISIBLE) "选择供配商" else "暂不可见")
            .setGone(R.id.line, data.last() == item)
            .setGone(
                R.id.amountLayout,
                userInfo?.merchantVO == null || !userInfo.role.orEmpty()
                    .contains(Role.MANAGER) && !userInfo.role.orEmpty().contains(Role.PURCHASE)
            )
            .setGone(R.id.tvZtPrice, item.priceZt == 0.0)
            .setText(R.id.tvCommodityAmount, "${item.count.toInt()}")
            .setText(
                R.id.tvZtPrice,
                "自提均价 ¥${PriceUtils.toPriceStr(item.priceZt)}${if (item.unitName.isNullOrEmpty()) "" else "/${item.unitName}"}"
            )
            .setGone(R.id.ivReduce, item.count == 0.0)
            .setGone(R.id.tvCommodityAmount, item.count == 0.0)
        // The first item is checked before the last, so a one-item list gets the top-rounded
        // background.
        holder.itemView.setBackgroundResource(
            if (item == data.first()) {
                R.drawable.rect_top_r8_ffffff
            } else if (item == data.last()) {
                R.drawable.rect_bottom_r8_ffffff
            } else {
                R.color.color_FFFFFF
            }
        )
        // Returning true consumes every touch on ivAdd, so only the detector's single and double
        // taps act on it; a new detector is built on each bind, so it always refers to the current
        // item.
        holder.getView<ImageView>(R.id.ivAdd).setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            true
        }
        activity.addClick(holder.itemView) { activity.getCommodityDetail(item) }
    }
}
