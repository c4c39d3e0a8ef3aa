/*
 * Amount callback for CommodityDetailDialog: it updates the dialog's amount, then reports the cart
 * addition as successful.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import com.zalnoren.farmbatchmodule.dialog.CommodityDetailDialog

/**
 * 点击添加购物车按钮时的动作
 */
internal class CommodityDetailAmountAction(private val dialog: CommodityDetailDialog) : (Double) -> Unit {
    override fun invoke(amount: Double) {

        dialog.changeCommodityAmount(amount)
        dialog.addCommodityInCartSuccessful()
    }
}
