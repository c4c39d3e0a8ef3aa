/*
 * Binds each Order into an item_order row showing merchant name, trimmed creation time, formatted
 * pay price and item count, with the tag and buy-again views hidden. Each row builds a fresh
 * horizontal OrderImageAdapter over the products in the order's cart. A tap on the row is passed
 * back to the owning InvoiceOrderActivity, which fetches the order details.
 */
package com.zalnoren.farmbatchmodule.view.invoiceOrder

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.basemodule.utils.PriceUtils
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R

class InvoiceOrderAdapter(private val activity: InvoiceOrderActivity, private var userInfo: UserInfo?): BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_order), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Order) {
        holder.setText(R.id.tvBusiness, item.merchantVO?.merchantName)
            .setGone(R.id.ivTag, true)
            .setText(R.id.tvDate, item.createTime?.let { it.substring(0, it.length - 3) })
            .setText(R.id.tvPrice, PriceUtils.toPriceStr(item.payPrice))
            .setText(R.id.tvCount, "共${item.cartInfo?.size ?: 0}件")
            .setGone(R.id.tvBuyAgain, true)

        val imageList = holder.getView<RecyclerView>(R.id.rvImage)
        imageList.layoutManager = LinearLayoutManager(imageList.context, RecyclerView.HORIZONTAL, false)
        // Each cart entry maps to its productInfo, which may be null. A null cartInfo gives an
        // empty list.
        val adapter = OrderImageAdapter(ArrayList(item.cartInfo?.map {
            it.productInfo
        } ?: emptyList()))
        imageList.setHasFixedSize(true)
        imageList.adapter = adapter
        (imageList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        activity.addClick(holder.itemView) {
            activity.getOrderDetail(item)
        }
    }

    /**
     * The class is inner so it can reach the outer activity for the Glide request.
     */
    inner class OrderImageAdapter(commodityList: MutableList<Commodity?>): BaseQuickAdapter<Commodity?, BaseViewHolder>(R.layout.item_order_commodity, commodityList) {

        override fun convert(holder: BaseViewHolder, item: Commodity?) {
            // A null item passes a null image and a null name.
            holder.getView<ImageView>(R.id.image).loadImage(GlideApp.with(activity), item?.image, CenterCrop(), RoundedCorners(CommonUtils.dp2px(4F)))
            holder.setText(R.id.tvName, item?.storeName)
        }
    }
}
