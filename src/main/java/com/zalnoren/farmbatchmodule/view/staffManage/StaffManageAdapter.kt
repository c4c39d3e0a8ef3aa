package com.zalnoren.farmbatchmodule.view.staffManage

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalnoren.datamodule.constants.Role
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
                !container.contains(Role.MANAGER) && !container.contains(Role.PURCHASE)
            ).setGone(
                R.id.ivShouhuo,
                !container.contains(Role.MANAGER) && !container.contains(Role.RECEIPT)
            ).setGone(
                R.id.ivCaiwu,
                !container.contains(Role.MANAGER) && !container.contains(Role.FINANCE)
            )
        }

        activity.addClick(holder.itemView) { activity.editStaff(item) }
    }
}
