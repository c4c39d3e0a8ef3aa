/*
 * Binds each Order to a row showing the merchant name, the trimmed date, the price and the item
 * count, along with tag and buy-again views that show depending on the adapter's type and the
 * user's role. A horizontal nested list of the order's commodities is drawn by the inner
 * OrderImageAdapter. Row clicks and buy-again clicks go to the owning OrderFragment, which also
 * scopes the Glide image requests.
 */
package com.zalnoren.farmbatchmodule.view.order

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.datamodule.constants.OrderStatus
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R

class OrderAdapter(private val fragment: OrderFragment, private val type: Int, private var userInfo: UserInfo?) :
    BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_order), LoadMoreModule {

    inner class OrderImageAdapter(commodityList: MutableList<Commodity?>) :
        BaseQuickAdapter<Commodity?, BaseViewHolder>(R.layout.item_order_commodity, commodityList) {

        override fun convert(holder: BaseViewHolder, item: Commodity?) {
            // Each image is center-cropped and then given 4dp rounded corners, converted to
            // pixels.
            holder.getView<ImageView>(R.id.image).apply {
                loadImage(
                    GlideApp.with(fragment), item?.image, *arrayOf<Transformation<Bitmap>>(
                        CenterCrop(), RoundedCorners(CommonUtils.dp2px(4F))
                    )
                )
            }
            holder.setText(R.id.tvName, item?.storeName)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Order) {
        // ivTag shows only when type is TYPE_3 and paid is not 1. createTime drops its last three
        // characters, so "12:30:45" becomes "12:30", and it needs at least three characters.
        // tvBuyAgain is hidden only when the role contains neither MANAGER nor PURCHASE and type
        // is not TYPE_4; a null userInfo or role yields null, which is not true, so the button
        // shows.
        holder.setText(R.id.tvBusiness, item.merchantVO?.merchantName)
            .setGone(R.id.ivTag, type != OrderStatus.TYPE_3 || item.paid == 1)
            .setText(R.id.tvDate, item.createTime?.substring(0, item.createTime!!.length - 3))// 去掉秒
            .setText(R.id.tvPrice, PriceUtils.toPriceStr(item.payPrice))
            .setText(R.id.tvCount, "共${item.cartInfo?.size ?: 0}件")
            .setGone(R.id.tvBuyAgain,
                userInfo?.role?.let { !(it.contains(Role.MANAGER) || it.contains(Role.PURCHASE)) && type != OrderStatus.TYPE_4 } == true)
        holder.getView<RecyclerView>(R.id.rvImage).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // A new image adapter is built on every bind, and null productInfo entries are kept as
            // null items.
            OrderImageAdapter(ArrayList<Commodity?>(item.cartInfo?.map { it.productInfo } ?: emptyList())).apply {
                setHasFixedSize(true)
                // The cast requires the view's animator to be a SimpleItemAnimator, which the
                // default RecyclerView animator is.
                adapter = this
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }
        }
        // run makes the fragment the receiver, so addClick, getOrderDetail and buyAgain resolve on
        // it; a null unique is sent as an empty string.
        fragment.run {
            holder.itemView.addClick {
                // 点击列表
                getOrderDetail(item)
            }
            holder.getView<View>(R.id.tvBuyAgain).addClick {
                // 再次购买
                buyAgain(item.unique ?: "")
            }
        }
    }
}
