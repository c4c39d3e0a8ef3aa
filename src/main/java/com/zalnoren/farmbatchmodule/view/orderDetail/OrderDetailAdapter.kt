/*
 * Binds Cart rows into an order-detail list whose row layout and visible widgets depend on the
 * type passed in. Type 6 uses item_order_detail, and the other types use item_order_detail_2. Rows
 * are grouped by productInfo.pcName. isShowCategory compares each row with the previous one to
 * decide where a category header goes, and in type 6 the next row also picks the background shape
 * so each group reads as one card. Tapping a row routes back to the activity, which shows the
 * product detail or a message.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.AmountUtils
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.farmbatchmodule.R

/**
 * The layout is picked once from type when the adapter is built, so the type cannot change how
 * rows look after construction.
 */
class OrderDetailAdapter(private val activity: com.zalnoren.farmbatchmodule.view.orderDetail.OrderDetailActivity, private val type: Int) :
    BaseQuickAdapter<Cart, BaseViewHolder>(
        if (type == 6) {
            R.layout.item_order_detail
        } else {
            R.layout.item_order_detail_2
        }
    ) {
    var originalData: Map<Int, Double>? = null

    init {
        // Only type 6 registers tvCommodityAmount as a child-click view, so only that mode
        // delivers amount taps to the adapter's child-click listener.
        if (type == 6) {
            addChildClickViewIds(R.id.tvCommodityAmount)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Cart) {
        // indexOf returns the first matching position, so if two items compare equal both are laid
        // out using the first one's neighbours.
        val index = data.indexOf(item)
        val isShowCategory = isShowCategory(item, index)
        holder.getView<ImageView>(R.id.commodityImage)
            .loadImage(
                GlideApp.with(activity),
                item.productInfo?.image,
                CenterCrop(),
                RoundedCorners(CommonUtils.dp2px(4f))
            )
        holder.setText(R.id.commodityName, item.productInfo?.storeName)
            .setText(R.id.tvCommodityPrice, PriceUtils.toPriceStr(item.pricePs))
            .setText(
                R.id.tvUnitName,
                if (item.productInfo?.unitName.isNullOrEmpty()) "" else " /${item.productInfo!!.unitName}"
            )
            .setText(R.id.tvCategory, item.productInfo?.pcName)
            .setGone(R.id.categoryLayout, !isShowCategory)
            .getView<TextView>(R.id.tvCommodityAmount).apply {
                // For example, a cartNum of 3 shows as a bold "3" in type 6 and as a normal-weight
                // "X 3" otherwise.
                text = "${if (type == 6) "" else "X "}${AmountUtils.toString(item.cartNum)}"
                typeface = Typeface.defaultFromStyle(if (type == 6) Typeface.BOLD else Typeface.NORMAL)
            }
        if (type != 6) {
            // Type 5 hides the price and plain amount and shows a signed change instead. A
            // positive cartNum such as 2 gets a leading "+", while zero or negative values are
            // shown as formatted with no extra sign.
            holder.setGone(R.id.priceLayout, type == 5)
                .setGone(R.id.tvCommodityAmount, type == 5)
                .setGone(R.id.tvChangeAmount, type != 5)
                .setText(
                    R.id.tvChangeAmount,
                    if (item.cartNum > 0) "+${AmountUtils.toString(item.cartNum)}" else AmountUtils.toString(item.cartNum)
                )
        }
        // The line total is quantity times unit price, for example 3 × 2.5 = 7.5 before price
        // formatting.
        if (type != 5 && type != 6) {
            holder.setText(
                R.id.tvTotalPrice,
                PriceUtils.toPriceStr(item.cartNum * item.pricePs)
            )
        }
        if (type == 6) {
            // Type 6 rows never show the distribution price or the reduce and add buttons.
            holder.setGone(R.id.tvDistributionPrice1, true)
                .setGone(R.id.ivReduce, true)
                .setGone(R.id.ivAdd, true)
            holder.getView<TextView>(R.id.tvCommodityAmount).setBackgroundResource(R.drawable.rect_r2_ececec)
            // A header row starts a group and gets an 8dp top gap. If the next row shares its
            // pcName it takes top-only rounded corners; otherwise the group is a single row and is
            // rounded on all sides.
            if (isShowCategory) {
                holder.itemView.apply {
                    val params = layoutParams as RecyclerView.LayoutParams
                    params.topMargin = CommonUtils.dp2px(8f)
                    layoutParams = params
                    setBackgroundResource(
                        if (data.last() == item) R.drawable.rect_r8_ffffff
                        else if (data[index + 1].productInfo?.pcName == item.productInfo?.pcName) R.drawable.rect_top_r8_ffffff
                        else R.drawable.rect_r8_ffffff
                    )
                }
            } else {
                // The margin is reset to zero because recycled row views can still carry the 8dp
                // margin from an earlier header binding. The last row of a group gets bottom-only
                // rounding, and middle rows get a plain white background.
                holder.itemView.apply {
                    val params = layoutParams as RecyclerView.LayoutParams
                    params.topMargin = CommonUtils.dp2px(0f)
                    layoutParams = params
                    setBackgroundResource(
                        if (data.last() == item) R.drawable.rect_bottom_r8_ffffff
                        else if (data[index + 1].productInfo?.pcName == item.productInfo?.pcName) R.color.color_FFFFFF
                        else R.drawable.rect_bottom_r8_ffffff
                    )
                }
            }
        }
        // The listener is attached on every bind so it acts on the item currently shown in this
        // recycled view.
        activity.addClick(holder.itemView) {
            if (item.productInfo == null) {
                activity.showMessage("暂无数据")
            } else {
                activity.showCommodityDetail(item.productInfo!!)
            }
        }
    }

    /**
     * 是否显示分类
     */
    private fun isShowCategory(cart: Cart, index: Int): Boolean {
        // The first row always shows its header. Any other row shows one only when its pcName
        // differs from the previous row's, and short-circuiting stops index - 1 from being read
        // for the first row. For pcName values A, A, B, headers appear on rows 0 and 2. A null
        // pcName on both rows counts as equal.
        return data.first() == cart || !(data[index - 1].productInfo?.pcName == cart.productInfo?.pcName)

    }
}
