/*
 * Builds the personal-centre tab: a header with avatar, name and company, a grid of shortcut
 * entries, order-status badges and role icons. Each click handler opens another activity with the
 * same slide animation, and the four order entries also pass a "type" extra. Whenever the fragment
 * is shown, refreshUI reloads the user from the presenter and sets which blocks are visible. It
 * also asks the presenter for counts, which come back through showOrderCount and
 * showNotPayOrderAmount. The cached userInfo is shared by refreshUI and the header click, so the
 * click uses whatever the last refresh loaded.
 */
package com.zalnoren.farmbatchmodule.view.personal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zalnoren.basemodule.GlideApp
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.extend.loadImage
import com.zalnoren.basemodule.utils.CommonUtils
import com.zalnoren.datamodule.constants.OrderStatus
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.about.AboutActivity
import com.zalnoren.farmbatchmodule.view.addressManage.AddressManageActivity
import com.zalnoren.farmbatchmodule.view.becomeBuyer.BecomeBuyerActivity
import com.zalnoren.farmbatchmodule.view.becomeDistributor.BecomeDistributorActivity
import com.zalnoren.farmbatchmodule.view.distributorManage.DistributorManageActivity
import com.zalnoren.farmbatchmodule.view.invoice.InvoiceActivity
import com.zalnoren.farmbatchmodule.view.login.LoginActivity
import com.zalnoren.farmbatchmodule.view.order.OrderActivity
import com.zalnoren.farmbatchmodule.view.price.PriceActivity
import com.zalnoren.farmbatchmodule.view.staffManage.StaffManageActivity
import com.zalnoren.farmbatchmodule.view.userInfo.UserInfoActivity

/**
 * Acts as both the View of the personal contract and the host of its presenter, so the presenter's
 * results arrive as calls on this fragment.
 */
class PersonalFragment : BaseFragment<PersonalContract.View, PersonalPresenter>(), PersonalContract.View {

    /**
     * Created inline with the fragment, so it exists before onStart makes the first presenter
     * calls.
     */
    override var mPresenter: PersonalPresenter = PersonalPresenter()

    override fun layoutResId(): Int {
        return R.layout.fragment_personal
    }

    /**
     * Only the contact phone text is set here, from a string resource; everything that depends on
     * the user is set in refreshUI on each show.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvPhone).text = getString(R.string.contact_phone)
    }

    /**
     * Every handler runs requireView(), so this must run after the view exists; each entry starts
     * an activity and then plays the right-enter and left-exit transition on the host activity, if
     * there is one.
     */
    override fun initListener() {
        // Login state is read from the cached userInfo, not fetched again. If the user logged in
        // elsewhere and the tab has not been shown since, the header still opens LoginActivity.
        addClick(requireView().findViewById<RelativeLayout>(R.id.layout1)) {
            if (userInfo == null) {
                startActivity(Intent().setClass(requireContext(), LoginActivity::class.java))
                activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
            } else {
                startActivity(Intent().setClass(requireContext(), UserInfoActivity::class.java))
                activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
            }
        }

        addClick(requireView().findViewById<LinearLayout>(R.id.layout2)) {
            startActivity(Intent().setClass(requireContext(), DistributorManageActivity::class.java))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<LinearLayout>(R.id.layout3)) {
            startActivity(Intent().setClass(requireContext(), AddressManageActivity::class.java))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<LinearLayout>(R.id.layout4)) {
            startActivity(Intent().setClass(requireContext(), PriceActivity::class.java))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<LinearLayout>(R.id.layout5)) {
            startActivity(Intent().setClass(requireContext(), StaffManageActivity::class.java))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        // Dials through CommonUtils with this fragment and a fixed number string, rather than
        // starting an activity, so no transition is played here.
        addClick(requireView().findViewById<LinearLayout>(R.id.layout7)) {
            CommonUtils.call(this, "01000000000")
        }

        addClick(requireView().findViewById<LinearLayout>(R.id.layout8)) {
            startActivity(Intent().setClass(requireContext(), AboutActivity::class.java))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<LinearLayout>(R.id.layout10)) {
            startActivity(Intent().setClass(requireContext(), BecomeBuyerActivity::class.java))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<LinearLayout>(R.id.layout11)) {
            startActivity(Intent().setClass(requireContext(), BecomeDistributorActivity::class.java))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        // The four order entries differ only in the OrderStatus constant put under the "type" key,
        // which OrderActivity receives as an extra.
        addClick(requireView().findViewById<RelativeLayout>(R.id.orderLayout1)) {
            val bundle = Bundle()
            bundle.putInt("type", OrderStatus.TYPE_1)
            startActivity(Intent().setClass(requireContext(), OrderActivity::class.java)
                .putExtras(bundle))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<RelativeLayout>(R.id.orderLayout2)) {
            val bundle = Bundle()
            bundle.putInt("type", OrderStatus.TYPE_2)
            startActivity(Intent().setClass(requireContext(), OrderActivity::class.java)
                .putExtras(bundle))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<RelativeLayout>(R.id.orderLayout3)) {
            val bundle = Bundle()
            bundle.putInt("type", OrderStatus.TYPE_3)
            startActivity(Intent().setClass(requireContext(), OrderActivity::class.java)
                .putExtras(bundle))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<RelativeLayout>(R.id.orderLayout4)) {
            val bundle = Bundle()
            bundle.putInt("type", OrderStatus.TYPE_4)
            startActivity(Intent().setClass(requireContext(), OrderActivity::class.java)
                .putExtras(bundle))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }

        addClick(requireView().findViewById<RelativeLayout>(R.id.orderLayout5)) {
            startActivity(Intent().setClass(requireContext(), InvoiceActivity::class.java))
            activity?.overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
        }
    }

    override fun initData() {

    }

    /**
     * Null means logged out. It is written only by refreshUI, and the header click and the
     * visibility branches read it.
     */
    private var userInfo: UserInfo? = null

    /**
     * A fragment hidden with a transaction still reaches onStart, so the isHidden guard limits
     * refresh and network calls to a visible tab.
     */
    override fun onStart() {
        super.onStart()
        if (!isHidden) {
            refreshUI()
            mPresenter.getOrderCount()
            mPresenter.getNotPayOrderAmount()
        }
    }

    /**
     * Showing a hidden fragment does not call onStart again, so this repeats the same three steps
     * when the tab becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshUI()
            mPresenter.getOrderCount()
            mPresenter.getNotPayOrderAmount()
        }
    }

    /**
     * A null map changes nothing, so the badges keep whatever state the previous call left.
     */
    override fun showOrderCount(data: Map<String, Int>?) {
        data?.let {
            // The map is keyed by the status constant written as a string, so TYPE_1 is looked up
            // by its decimal text; a missing key counts as 0.
            var num = it[OrderStatus.TYPE_1.toString()] ?: 0
            requireView().findViewById<TextView>(R.id.tvNum1).apply {
                visibility = View.VISIBLE
                // The badge is made visible first and then hidden only in the zero case. For
                // example, 0 gives a hidden badge holding "0", 42 shows "42", and 150 shows "99+".
                text = if (num == 0) { visibility = View.GONE; "0" } else if (num > 99) "99+" else num.toString()
            }

            num = it[OrderStatus.TYPE_2.toString()] ?: 0
            requireView().findViewById<TextView>(R.id.tvNum2).apply {
                visibility = View.VISIBLE
                text = if (num == 0) { visibility = View.GONE; "0" } else if (num > 99) "99+" else num.toString()
            }
        }
    }

    /**
     * Uses the same badge rule as the order counts. The amount is a plain Int with no null case,
     * so each call updates tvNum5.
     */
    override fun showNotPayOrderAmount(amount: Int) {
        requireView().findViewById<TextView>(R.id.tvNum5).apply {
            visibility = View.VISIBLE
            text = if (amount == 0) { visibility = View.GONE; "0" } else if (amount > 99) "99+" else amount.toString()
        }
    }

    /**
     * Has to run before the header click can see a fresh login state. Each view it touches is set
     * in both branches or left as the last call left it, so repeated calls depend on earlier ones.
     */
    private fun refreshUI() {
        userInfo = mPresenter.getUserInfo()
        // With no user, or a user whose avatar is null, the round icon resource loads instead.
        // Both go through a centre crop and corners of 27dp converted to pixels.
        requireView().findViewById<ImageView>(R.id.ivPortrait).loadImage(GlideApp.with(this),
            userInfo?.avatar ?: R.mipmap.iv_round_icon, CenterCrop(), RoundedCorners(CommonUtils.dp2px(27f)))

        // The logged-out branch hides staff management, the role row, the order block and the
        // role-only entries, and offers the buyer and distributor sign-up entries.
        if (userInfo == null) {
            requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivArrowRound).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.please_login)
            requireView().findViewById<TextView>(R.id.tvCompany).text = getString(R.string.haibao_welcome)
            requireView().findViewById<RelativeLayout>(R.id.roleLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout5).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout12).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.orderDivider).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.orderLayout5).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout10).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout11).visibility = View.VISIBLE
        } else {
            // The logged-in branch hides only the buyer entry, and the distributor entry stays
            // visible. Staff management is shown again inside its block, which only the manager
            // check below makes visible; the role checks hide nothing in this branch.
            requireView().findViewById<LinearLayout>(R.id.layout10).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivArrowRound).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.roleLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout12).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layout5).visibility = View.VISIBLE
            // A null realName sets the TextView to null, which shows as empty text.
            requireView().findViewById<TextView>(R.id.tvName).text = userInfo?.realName
            val role = userInfo?.role
            // The manager check alone enables the block under R.id.layout and puts the manager
            // image into the first role slot.
            if (role?.contains(Role.MANAGER) == true) {
                requireView().findViewById<LinearLayout>(R.id.layout).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.orderDivider).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.orderLayout5).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivRole1).setImageResource(R.mipmap.iv_manager)
            }
            // Role images are collected in the fixed order purchase, receipt, finance, whatever
            // order the roles are stored in.
            val roleList = mutableListOf<Int>()
            if (userInfo?.role?.contains(Role.PURCHASE) == true) {
                roleList.add(R.mipmap.iv_caigou)
            }
            if (userInfo?.role?.contains(Role.RECEIPT) == true) {
                roleList.add(R.mipmap.iv_shouhuo)
            }
            // Finance and manager both expose orderDivider and orderLayout5, so either role alone
            // makes the invoice entry visible.
            if (userInfo?.role?.contains(Role.FINANCE) == true) {
                requireView().findViewById<ImageView>(R.id.orderDivider).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.orderLayout5).visibility = View.VISIBLE
                roleList.add(R.mipmap.iv_caiwu)
            }
            // Fills up to three slots by index. A user with purchase and finance gets caigou in
            // ivRole1 and caiwu in ivRole2, and ivRole3 is left untouched. Because this runs after
            // the manager step, a non-empty list writes its first image over ivRole1.
            listOf(
                requireView().findViewById<ImageView>(R.id.ivRole1),
                requireView().findViewById<ImageView>(R.id.ivRole2),
                requireView().findViewById<ImageView>(R.id.ivRole3))
                .forEachIndexed { index, iv ->
                    if (index < roleList.size) {
                        iv.setImageResource(roleList[index])
                    }
                }

            // Set last in the logged-in branch; a null company name shows as empty text.
            requireView().findViewById<TextView>(R.id.tvCompany).text =
                userInfo?.companyName
        }
    }
}
