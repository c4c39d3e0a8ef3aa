/*
 * Binds the receipt-confirmation dialog. Cancel only dismisses. Confirm compares the adapter's
 * current carts with the original amounts kept by cart id. It then passes the current order and
 * the changed carts to the presenter's receiptOrder before dismissing.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalnoren.farmbatchmodule.R

@SuppressLint("SetTextI18n")
internal class ReceiptConfirmDialogBinder(private val activity: OrderDetailActivity) :
        (View, AlertDialog) -> Unit {

    override fun invoke(view: View, alertDialog: AlertDialog) {
        view.findViewById<TextView>(R.id.tvTitle).text = "确认收货？"
        view.findViewById<TextView>(R.id.tvMessage).text = "货品清点无误，并与配送员确认无误"
        view.findViewById<TextView>(R.id.tvCancel).apply {
            text = "点错了"
            setOnClickListener { alertDialog.dismiss() }
        }
        view.findViewById<TextView>(R.id.tvConfirm).apply {
            text = "确认收货"
            // Example: if originalData maps a cart's id to 2.0 and the cart now holds 3.0, that
            // cart is included, while carts still at their original amount are dropped. When
            // originalData is null, receiptOrder gets null as the list.
            activity.addClick(this) {
                // Only carts whose amount differs from the original are sent
                activity.mAdapter1.originalData?.let { data ->
                    activity.mAdapter1.data.filter { data[it.id] != it.cartNum }
                }.let { updateCartList -> activity.mPresenter.receiptOrder(activity.mOrder, updateCartList) }
                alertDialog.dismiss()
            }
        }
    }
}
