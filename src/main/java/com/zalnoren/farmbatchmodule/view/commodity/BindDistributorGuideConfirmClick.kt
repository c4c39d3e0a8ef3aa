/*
 * Confirm button of the distributor-binding guide dialog. It always dismisses the dialog. Only for
 * a user whose role contains Role.MANAGER does it open DistributorManageActivity from the owning
 * CommodityFragment, with a slide-in transition.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.zalnoren.basemodule.R
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.farmbatchmodule.view.distributorManage.DistributorManageActivity

internal class BindDistributorGuideConfirmClick(
    private val dialogInit: BindDistributorGuideDialogInit,
    private val alertDialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        alertDialog.dismiss()
        // With no user info or no role, the dismissal is all that happens.
        dialogInit.fragment.userInfo?.role?.let {
            if (it.contains(Role.MANAGER)) {
                val fragment: Fragment = dialogInit.fragment
                val intent = Intent()
                // context!! throws if the fragment has no context when the click arrives.
                intent.setClass(fragment.context!!, DistributorManageActivity::class.java)
                fragment.startActivity(intent)
                fragment.activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
            }
        }
    }
}
