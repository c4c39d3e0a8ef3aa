/*
 * Binds the dialog for abandoning the current count. Cancel only dismisses. Confirm dismisses,
 * sets the activity result to RESULT_CANCELED and closes the activity with the animated finish.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.farmbatchmodule.R

internal class ExitDialogBinder(private val activity: OrderDetailActivity) :
        (View, AlertDialog) -> Unit {

    override fun invoke(view: View, alertDialog: AlertDialog) {
        view.findViewById<TextView>(R.id.tvTitle).text = "放弃清点"
        view.findViewById<TextView>(R.id.tvMessage).text = "您的本次操作不会被保存"
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { alertDialog.dismiss() }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            alertDialog.dismiss()
            // The result is set before finishing so the calling screen receives RESULT_CANCELED.
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finishWithAnim()
        }
    }
}
