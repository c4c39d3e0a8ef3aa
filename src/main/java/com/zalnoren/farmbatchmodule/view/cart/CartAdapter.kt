/*
 * Shows each cart entry as a list row, draws neighbouring entries with the same category name as
 * one card, and sends taps back to the owning fragment. Where an entry sits in the adapter's data
 * decides whether it starts a group (category header and top margin) and whether it ends one.
 * Those two facts pick one of four backgrounds. Presses on the add button go through a gesture
 * detector, so a single tap adds one and a double tap opens the amount dialog.
 */
package com.zalnoren.farmbatchmodule.view.cart

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.farmbatchmodule.R

class CartAdapter(private val fragment: CartFragment) :
    BaseQuickAdapter<Cart, BaseViewHolder>(R.layout.item_cart, null) {

    /**
     * Clicks on these child views are reported to the base adapter's child click listener, which
     * is set outside this class.
     */
    init {
        addChildClickViewIds(R.id.ivReduce)
        addChildClickViewIds(R.id.tvCommodityAmount)
        addChildClickViewIds(R.id.ivCheckBox)
    }

    override fun convert(holder: BaseViewHolder, item: Cart) {
        // A new detector is made on each bind so that it holds the entry this row shows now. A
        // single tap is confirmed only after a double tap is ruled out, so two quick presses open
        // the dialog without also adding one.
        val detector = GestureDetector(context,object :GestureDetector.SimpleOnGestureListener(){
            override fun onDoubleTap(e: MotionEvent?): Boolean {
                fragment.showChangeAmountDialog(item)
                return super.onDoubleTap(e)
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                // The amount is capped at 9999: at 9998 a tap sends 9999, and at 9999 nothing is
                // sent.
                if(item.cartNum < 9999){
                    fragment.changeCommodityAmount(item, (item.cartNum + 1).coerceAtMost(9999.0))
                }
                return super.onSingleTapConfirmed(e)
            }
        })
        holder.getView<ImageView>(R.id.commodityImage).loadImage(GlideApp.with(fragment),item.productInfo?.image,CenterCrop(),RoundedCorners(CommonUtils.dp2px(4f)))
        val ivAdd = holder.getView<ImageView>(R.id.ivAdd)
        ivAdd.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Returning true consumes every touch, so the detector alone decides what a press
                // on the add button does.
                detector.onTouchEvent(event)
                return true
            }
        })
        // The neighbour checks below use this position in data, not the holder's adapter position.
        val index = data.indexOf(item)//当前商品在所有购物车商品中角标
        val showCategory = isShowCategory(item, index)//需不需要显示种类

        holder.setText(R.id.commodityName,item.productInfo?.storeName)
            .setText(R.id.tvCommodityPrice, PriceUtils.toPriceStr(item.pricePs))
            .setText(R.id.tvCategory, item.productInfo?.pcName)
            .setText(
                R.id.tvUnitName,
                if (item.productInfo?.unitName.isNullOrEmpty()) "" else "/${item.productInfo!!.unitName}"
            )
            .setGone(R.id.categoryLayout, !showCategory)
            .getView<TextView>(R.id.tvCommodityAmount).text = item.cartNum.toInt().toString()

        if (showCategory) {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // The first row of the list sits flush at the top, and later groups start 8dp below
            // the previous card.
            layoutParams.topMargin = if (index == 0) 0 else CommonUtils.dp2px(8f)

            holder.itemView.layoutParams = layoutParams
            // If the next entry has a different category, or there is none, the group is one row
            // and gets all corners rounded; otherwise only the top is rounded. With categories A,
            // A, B: row 0 has a rounded top, row 1 a rounded bottom, and row 2 is fully rounded.
            val backgroundResource =
                if (data.last() == item ||
                        data[index + 1].productInfo?.pcName  != item.productInfo?.pcName) {
                    R.drawable.rect_r8_ffffff
                } else {
                    R.drawable.rect_top_r8_ffffff
                }
            holder.itemView.setBackgroundResource(backgroundResource)
        } else {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // The margin is reset because a recycled view may still carry the 8dp margin from a
            // group start.
            layoutParams.topMargin = 0
            holder.itemView.layoutParams = layoutParams
            // A row that ends a group gets rounded bottom corners, while a row in the middle is
            // plain white.
            val backgroundResource =
                if (data.last() == item ||
                        data[index + 1].productInfo?.pcName  != item.productInfo?.pcName) {
                    R.drawable.rect_bottom_r8_ffffff
                } else {
                    R.color.color_FFFFFF
                }
            holder.itemView.setBackgroundResource(backgroundResource)
        }

        holder.getView<ImageView>(R.id.ivCheckBox).isSelected = item.isSelected

        addChildClickViewIds(R.id.ivCheckBox)
        addChildClickViewIds(R.id.ivAdd)
        addChildClickViewIds(R.id.ivReduce)
        // Tapping the whole row opens the product detail, or shows a message when the entry has no
        // product info.
        fragment.addClick(holder.itemView) {
            if (item.productInfo == null) {
                fragment.showMessage("暂无数据")
                return@addClick
            }
            fragment.showCommodityDetail(item.productInfo!!)
        }
    }

    /**
     * 当前商品是否要显示分类，若当前商品属于该商家分类中第一个商品则需要显示
     */
    private fun isShowCategory(cart: Cart, index: Int): Boolean {
        // The first() check short-circuits, so index - 1 is never read for the first entry.
        return data.first() == cart || data[index - 1].productInfo  ?.pcName != cart.productInfo?.pcName
    }

}
