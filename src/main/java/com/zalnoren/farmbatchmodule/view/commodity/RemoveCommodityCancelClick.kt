/*
 * Cancel listener for the remove-commodity dialog; it only dismisses the dialog and removes
 * nothing from the cart.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * 取消 删除商品
 */
internal class RemoveCommodityCancelClick(private val action: RemoveCommodityDialogAction, private val alertDialog: AlertDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {

        //关闭对话框
        alertDialog.dismiss()
    }

}
