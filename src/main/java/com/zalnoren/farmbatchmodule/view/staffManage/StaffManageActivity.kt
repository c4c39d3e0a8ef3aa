/*
 * Lists staff members and opens StaffManageDetailActivity to add or edit one. The list is
 * requested in onStart, so it reloads each time the screen becomes visible again, for example
 * after the detail screen closes. The presenter answers through showStaffList, which updates the
 * LoadStateController and the adapter. StaffManageAdapter calls editStaff when a row is tapped.
 */
package com.zalnoren.farmbatchmodule.view.staffManage

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.basemodule.widget.LoadStateController
import com.zalnoren.datamodule.entity.Staff
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.staffManageDetail.StaffManageDetailActivity

class StaffManageActivity : BaseActivity<StaffManageContract.View, StaffManagePresenter>(),
    StaffManageContract.View {

    override var mPresenter = StaffManagePresenter()
    private lateinit var mAdapter: StaffManageAdapter

    override fun layoutResId() = R.layout.activity_staff_manage

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).apply {
            setTitle(getString(R.string.staff_manage))
            addBackListener {
                finishWithAnim()
            }
        }

        findViewById<RecyclerView>(R.id.rvStaffManage).apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter = StaffManageAdapter(this@StaffManageActivity)
            setHasFixedSize(true)
            adapter = mAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        addClick(findViewById<LinearLayout>(R.id.addStaffLayout)) {
            val intent = Intent()
            // No extras are attached here, so the detail screen gets no "staff" entry and can
            // treat the visit as adding a new member.
            intent.setClass(this, StaffManageDetailActivity::class.java)
            startActivity(intent)
            // Applies the slide transition to this launch; the call must come right after
            // startActivity.
            overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }

        findViewById<LoadStateController>(R.id.loadStateController).addClickListener { initData() }
    }

    /**
     * Null means the request failed and switches the controller to NO_DATA; any list, even empty,
     * sets FINISH and replaces the adapter data.
     */
    override fun showStaffList(data: List<Staff>?) {
        if (data == null) {
            findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.NO_DATA)
        } else {
            findViewById<LoadStateController>(R.id.loadStateController).setCurrentState(LoadStateController.FINISH)
            mAdapter.setNewInstance(data.toMutableList())
        }
    }

    override fun onStart() {
        super.onStart()

        // The request runs here rather than in initData, so edits made on the detail screen appear
        // when the user comes back.
        mPresenter.getStaffList()
    }

    fun editStaff(staff: Staff) {
        val bundle = Bundle()
        // Staff is passed as a Serializable under the "staff" key; the detail screen must read
        // that same key.
        bundle.putSerializable("staff", staff)
        val intent = Intent()
        intent.setClass(this, StaffManageDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(
            com.zalnoren.basemodule.R.anim.anim_right_enter,
            com.zalnoren.basemodule.R.anim.anim_left_exit
        )
    }
}
