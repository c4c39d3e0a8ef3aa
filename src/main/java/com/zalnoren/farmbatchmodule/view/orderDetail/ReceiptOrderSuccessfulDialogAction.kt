/*
 * Serves as the content callback for a receipt-confirmed AlertDialog. It sets the dialog text and
 * starts a three-second countdown on the dialog view. Pressing confirm or letting the countdown
 * reach zero dismisses the dialog and opens FarmBatchActivity with a slide transition. The confirm
 * handler removes the pending tick first, so only one of the two paths navigates.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity

internal class ReceiptOrderSuccessfulDialogAction(
    private val activity: com.zalnoren.farmbatchmodule.view.orderDetail.OrderDetailActivity
) : (View, AlertDialog) -> Unit {
    override fun invoke(view: View, alertDialog: AlertDialog) {
        var time = 3
        // Declared before it is assigned so the click handler and the Runnable itself can refer to
        // it. Kotlin captures the variable, so both see the later assignment.
        var runnable: Runnable? = null
        view.findViewById<TextView>(R.id.tv1).text = "已确认收货"
        view.findViewById<TextView>(R.id.tv2).text = "您可前往收货列表查看采购单详情"
        view.findViewById<TextView>(R.id.tvConfirm).text = "返回个人中心（${time}s）"
        activity.addClick(view.findViewById(R.id.confirmLayout)) {
            // Cancels the pending tick so the countdown cannot trigger a second dismissal and
            // navigation after the user has confirmed.
            view.removeCallbacks(runnable)
            alertDialog.dismiss()
            val intent = Intent()
            intent.setClass(activity, FarmBatchActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }
        // Counts down once per second and leaves automatically when it reaches zero
        runnable = Runnable {
            // Ticks go 3 → 2 (label "2s"), then → 1 (label "1s"), then → 0, which navigates.
            // Leaving therefore happens about three seconds after the first post.
            time--
            if (time == 0) {
                alertDialog.dismiss()
                val intent = Intent()
                intent.setClass(activity, FarmBatchActivity::class.java)
                activity.startActivity(intent)
                activity.overridePendingTransition(
                    com.zalnoren.basemodule.R.anim.anim_right_enter,
                    com.zalnoren.basemodule.R.anim.anim_left_exit
                )
            } else {
                view.findViewById<TextView>(R.id.tvConfirm).text = "返回个人中心（${time}s）"
                // The Runnable re-posts itself each second; without this only a single tick would
                // run.
                view.postDelayed(runnable, 1000)
            }
        }
        view.postDelayed(runnable, 1000)
    }
}
