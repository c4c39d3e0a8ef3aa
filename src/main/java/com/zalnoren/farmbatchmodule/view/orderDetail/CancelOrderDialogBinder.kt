/*
 * Fills the shared title/message/two-button dialog layout for withdrawing a purchase order. The
 * dialog passes in the inflated view and its AlertDialog. The cancel button only dismisses.
 * Confirm asks the activity's presenter to cancel the current order and then dismisses.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalnoren.farmbatchmodule.R

@SuppressLint("SetTextI18n")
internal class CancelOrderDialogBinder(private val activity: OrderDetailActivity) :
        (View, AlertDialog) -> Unit {

    override fun invoke(view: View, alertDialog: AlertDialog) {
        view.findViewById<TextView>(R.id.tvTitle).text = "撤回采购单"
        view.findViewById<TextView>(R.id.tvMessage).text = "供配商可能已经在为您备货，请谨慎撤回"
        view.findViewById<TextView>(R.id.tvCancel).apply {
            text = "点错了"
            setOnClickListener { alertDialog.dismiss() }
        }
        view.findViewById<TextView>(R.id.tvConfirm).apply {
            text = "确认取消"
            activity.addClick(this) {
                // The order id is read from the activity when the button is clicked, not when the
                // dialog is bound.
                activity.mPresenter.orderCancel(activity.mOrder.orderId ?: "")
                alertDialog.dismiss()
            }
        }
    }
}
