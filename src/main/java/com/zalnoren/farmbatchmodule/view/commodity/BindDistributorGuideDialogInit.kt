/*
 * Sets up the distributor-binding guide dialog for a CommodityFragment.
 * BindDistributorGuideConfirmClick later reads that same fragment through this object.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.view.View
import android.widget.TextView
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.farmbatchmodule.R

internal class BindDistributorGuideDialogInit(val fragment: CommodityFragment) :
    (View, androidx.appcompat.app.AlertDialog) -> Unit {
    override fun invoke(view: View, dialog: androidx.appcompat.app.AlertDialog) {
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        fragment.userInfo?.role?.let {
            // Only managers get this confirm label; other roles keep the one from the layout.
            if (it.contains(Role.MANAGER))
                tvConfirm.text = "去添加合作供配商"
        }
        tvConfirm.setOnClickListener(BindDistributorGuideConfirmClick(this, dialog))
    }

}
