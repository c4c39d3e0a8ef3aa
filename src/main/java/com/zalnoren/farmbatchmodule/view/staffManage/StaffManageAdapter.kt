package com.zalnoren.farmbatchmodule.view.staffManage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.datamodule.entity.Staff
import com.zalnoren.farmbatchmodule.R

class StaffManageAdapter(private val activity: StaffManageActivity) :
    BaseQuickAdapter<Staff, BaseViewHolder>(R.layout.item_staff_manage) {

    override fun convert(holder: BaseViewHolder, item: Staff) {
        holder.setText(R.id.tvStaffName, item.realName)

        // Role is a comma-separated list; role "1" shows all three icons, while "2", "3" and "4"
        // each show one. A null role counts as empty and hides all three.
        item.role.orEmpty().apply {
            val container = split(",")
            holder.setGone(
                R.id.ivCaigou,
                !container.contains("1") && !container.contains("2")
            ).setGone(
                R.id.ivShouhuo,
                !container.contains("1") && !container.contains("3")
            ).setGone(
                R.id.ivCaiwu,
                !container.contains("1") && !container.contains("4")
            )
        }

        activity.addClick(holder.itemView) { activity.editStaff(item) }
    }
}
