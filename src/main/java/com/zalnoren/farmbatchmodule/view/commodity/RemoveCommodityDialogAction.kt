/*
 * Fills in the remove-commodity confirmation dialog by setting its title and confirm label. It
 * then passes itself to the confirm and cancel handlers, which read fragment and commodityList
 * back from it.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import com.zalnoren.datamodule.entity.Commodity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalnoren.farmbatchmodule.R

/**
 * 确定是否删除购物车中的商品对话框操作
 */
internal class RemoveCommodityDialogAction(val fragment: CommodityFragment, val commodityList: List<Commodity>) :
    Function2<View, AlertDialog, Unit> {
    override fun invoke(view: View, dialog: AlertDialog) {

        view.findViewById<TextView>(R.id.tvTitle).text = "确认删除选中的商品？"

        val tvConfirm: TextView = view.findViewById(R.id.tvConfirm)
        tvConfirm.text = fragment.getString(R.string.commit)
        // Confirm is registered through fragment.addClick, while cancel uses a plain click
        // listener.
        fragment.addClick(tvConfirm, RemoveCommodityConfirmAction(this, dialog))
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener(RemoveCommodityCancelClick(this, dialog))
    }

}
