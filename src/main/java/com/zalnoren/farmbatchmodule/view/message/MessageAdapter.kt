/*
 * Binds each Message to an item_message row in a list that can load more. Each row gets a
 * formatted change time, the change message, a selected icon and a fixed title for the change
 * type.
 */
package com.zalnoren.farmbatchmodule.view.message

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.datamodule.entity.Message
import com.zalnoren.farmbatchmodule.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 消息数据适配器
 */
class MessageAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_message),
    LoadMoreModule {
    /**
     * One formatter is shared by all rows; its output is the date, one space, then HH:mm, and the
     * splits below rely on that.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    override fun convert(holder: BaseViewHolder, item: Message) {
        holder.setText(R.id.tvMessageTitle, item.changeType)
            .setText(
                R.id.tvMessageTime,
                item.changeTime?.let { time ->
                    return@let try {
                        // changeTime is epoch milliseconds as text; a non-numeric value throws,
                        // and the time is left empty.
                        val content = sdf.format(Date(time.toLong()))
                        val date = content.split(" ")[0]
                        // A time from today keeps only its HH:mm part; any other day shows the
                        // full date and time.
                        if (date == sdf.format(Date()).split(" ")[0]) {
                            content.split(" ")[1]
                        } else {
                            content
                        }
                    } catch (e: Exception) {
                        ""
                    }
                }
            )
            .setText(R.id.tvMessageContent, item.changeMessage)
        holder.getView<ImageView>(R.id.ivMessage).isSelected = true
        // Replaces the raw changeType set above; the type is uppercased, so case doesn't matter,
        // and an unknown or null type gives an empty title.
        holder.getView<TextView>(R.id.tvMessageTitle).text = when (item.changeType?.uppercase(Locale.getDefault())) {
            "STOP_ONLINE" -> "暂停上线"
            "USER_TAKE_DELIVERY" -> "用户已收货"
            "AGREE_ORDER" -> "已接单开始配送"
            "CREATE_ORDER" -> "订单生成"
            "ADD_NO_PAY_BILL" -> "新增未支付发票"
            "AGAIN_ONLINE" -> "恢复上线"
            "CANCEL_ORDER" -> "取消订单"
            else -> ""
        }
    }
}
