/*
 * Fills in a submission-success dialog and runs a three-second countdown on the dialog's view.
 * When the countdown ends, or when the confirm layout is tapped first, the dialog closes.
 * FarmBatchActivity then starts with a "reset" extra of false and a slide animation.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity

internal class CommitSuccessfulDialogInit(private val activity: BecomeDistributorActivity) : (View, AlertDialog) -> Unit {
    override fun invoke(view: View, alertDialog: AlertDialog) {
        var time = 3
        // This is declared before the click handler so the handler can cancel the runnable that is
        // assigned further down.
        var runnable: Runnable? = null
        view.findViewById<TextView>(R.id.tv1).text = "已提交申请"
        view.findViewById<TextView>(R.id.tv2).text = "申请结果将会以短信通知，请您留意"
        view.findViewById<TextView>(R.id.tvConfirm).text = "返回个人中心（${time}s）"
        val confirmLayout = view.findViewById<View>(R.id.confirmLayout)
        activity.addClick(confirmLayout) {
            // Removing the pending runnable keeps the countdown from launching FarmBatchActivity a
            // second time after a tap.
            view.removeCallbacks(runnable)
            alertDialog.dismiss()
            val bundle = Bundle()
            bundle.putBoolean("reset", false)
            val intent = Intent()
            intent.setClass(activity, FarmBatchActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
            activity.overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }
        runnable = object : Runnable {
            override fun run() {
                // The label starts at 3s. The ticks at 1 s and 2 s show 2s and 1s and post again;
                // the tick at 3 s reaches 0 and navigates without posting again.
                time--
                if (time == 0) {
                    alertDialog.dismiss()
                    val bundle = Bundle()
                    bundle.putBoolean("reset", false)
                    val intent = Intent()
                    intent.setClass(activity, FarmBatchActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                    activity.overridePendingTransition(
                        com.zalnoren.basemodule.R.anim.anim_right_enter,
                        com.zalnoren.basemodule.R.anim.anim_left_exit
                    )
                } else {
                    view.findViewById<TextView>(R.id.tvConfirm).text = "返回个人中心（${time}s）"
                    view.postDelayed(this, 1000)
                }
            }
        }
        view.postDelayed(runnable, 1000)
    }
}
