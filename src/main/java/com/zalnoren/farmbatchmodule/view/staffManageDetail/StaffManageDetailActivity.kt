/*
 * The staff extra, read in initView, fixes the screen's mode. Without it, name and phone are
 * editable and confirm adds a member. With it, they are filled and locked, delete shows, and
 * confirm sends only the roles. Roles are three selectable text views keyed by Role constants and
 * joined with commas for the presenter. Each presenter success callback closes the screen.
 */
package com.zalnoren.farmbatchmodule.view.staffManageDetail

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.Staff
import com.zalnoren.farmbatchmodule.R

/**
 * Adds a staff member (name, phone and roles), or, opened with the extra "staff", changes that
 * member's roles or deletes the member. Each success closes the screen.
 */
class StaffManageDetailActivity : BaseActivity<StaffManageDetailContract.View, StaffManageDetailPresenter>(),
    StaffManageDetailContract.View {

    override var mPresenter = StaffManageDetailPresenter()
    private var staff: Staff? = null
    /**
     * Maps each role key to its toggle view. A view's selected state is whether that role is on.
     */
    private lateinit var roleViews: Map<String, TextView>

    override fun layoutResId() = R.layout.activity_staff_manage_detail

    override fun initView() {
        // A missing extra leaves staff null, which puts the screen in add mode.
        staff = intent.getSerializableExtra("staff") as Staff?
        roleViews = mapOf(Role.PURCHASE to findViewById(R.id.tvRole2), Role.RECEIPT to findViewById(R.id.tvRole3),
            Role.FINANCE to findViewById(R.id.tvRole4))
        findViewById<CustomTitleBar>(R.id.titleBar).apply {
            setTitle(if (staff == null) "添加员工" else "编辑员工")
            addBackListener { finishWithAnim() }
        }
        val etName = findViewById<EditText>(R.id.etName)
        val etPhone = findViewById<EditText>(R.id.etPhone)
        staff?.let { staff ->
            etName.setText(staff.realName)
            etPhone.setText(staff.phone)
            etName.isEnabled = false
            etPhone.isEnabled = false
            // Stored roles are comma-separated keys. A key with no matching view is skipped, so
            // "PURCHASE,X" selects only tvRole2 (taking PURCHASE as the Role.PURCHASE value).
            staff.role?.split(",")?.forEach { roleViews[it]?.isSelected = true }
        }
        findViewById<View>(R.id.tvDelete).visibility = if (staff == null) View.GONE else View.VISIBLE
    }

    override fun initListener() {
        roleViews.values.forEach { view -> view.setOnClickListener { view.isSelected = !view.isSelected } }
        addClick(findViewById(R.id.tvConfirm)) {
            // mapOf keeps insertion order, so keys are joined as purchase, receipt, finance
            // whatever the clicks were. Selecting finance and then purchase gives the
            // Role.PURCHASE value, a comma, then the Role.FINANCE value.
            val roles = roleViews.filterValues { it.isSelected }.keys.joinToString(",")
            val name = findViewById<EditText>(R.id.etName).text.toString().trim()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            val staff = staff
            // The role check comes first in both modes. The name and phone check applies only when
            // adding, because edit mode takes its branch before it.
            when {
                roles.isEmpty() -> showMessage("请选择员工角色")
                staff != null -> mPresenter.editStaff(staff.uid, roles)
                name.isEmpty() || phone.isEmpty() -> showMessage("请填写员工姓名和手机号")
                else -> mPresenter.addStaff(name, phone, roles)
            }
        }
        addClick(findViewById(R.id.tvDelete)) {
            // Nothing happens without a staff. The button is hidden in that mode anyway.
            staff?.let { mPresenter.deleteStaff(it.uid) }
        }
    }

    override fun initData() {
    }

    override fun addStaffSuccessful() = finishWithAnim()

    override fun editStaffSuccessful() = finishWithAnim()

    override fun deleteStaffSuccessful() = finishWithAnim()
}
