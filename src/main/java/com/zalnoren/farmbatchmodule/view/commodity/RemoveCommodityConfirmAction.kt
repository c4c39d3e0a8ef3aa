/*
 * Confirm action for the remove-commodity dialog: asks the fragment's presenter to remove the
 * listed commodities from the cart, then dismisses the dialog.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import androidx.appcompat.app.AlertDialog

/**
 * 确认 删除商品
 */
internal class RemoveCommodityConfirmAction(private val action: RemoveCommodityDialogAction, private val alertDialog: AlertDialog) : () -> Unit {
    override fun invoke() {
        //删除 需要删除的商品
        action.fragment.mPresenter.removeCommodityFromCart(action.commodityList)
        //关闭对话框
        alertDialog.dismiss()
    }
}
