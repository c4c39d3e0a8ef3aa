/*
 * Hosts three bottom tabs that swap a commodity, cart and personal fragment inside one container,
 * and gets its data from FarmBatchPresenter through the FarmBatchContract.View callbacks. With a
 * token, initData loads the user info, then the cart badge count and the cart list. Only after the
 * list arrives is the first tab selected. Without a token, the first tab is selected at once. Each
 * fragment is created on its first selection and then only hidden and shown, with lastFragment and
 * lastIndex tracking the visible one. EventBus events update the badge or switch tabs, and
 * onNewIntent can drop all fragments through reset.
 */
package com.zalnoren.farmbatchmodule.view.farmBatch

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.event.CartAmount
import com.zalnoren.basemodule.event.FarmBatchEvent
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.datamodule.constants.Role
import com.zalnoren.datamodule.database.ObjectBox
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.datamodule.entity.UserInfo
import com.zalnoren.datamodule.utils.SpUtils
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.cart.CartFragment
import com.zalnoren.farmbatchmodule.view.commodity.CommodityFragment
import com.zalnoren.farmbatchmodule.view.login.LoginActivity
import com.zalnoren.farmbatchmodule.view.personal.PersonalFragment
import android.widget.RelativeLayout
import kotlinx.android.synthetic.main.activity_farm_batch.*
import kotlinx.android.synthetic.main.dialog_welcome.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FarmBatchActivity : BaseActivity<FarmBatchContract.View, FarmBatchPresenter>(),
    FarmBatchContract.View {
    /**
     * Kept in the same order as the ivTab and tvTab views, so a list index is also the tab index
     * used by the when below and by navigator. It is filled in initView, so initListener and
     * navigator must run after that.
     */
    private lateinit var bottomLayoutList: List<RelativeLayout>
    var cartFragment: CartFragment? = null
    var commodityFragment: CommodityFragment? = null
    var lastFragment: Fragment? = null
    var personalFragment: PersonalFragment? = null
    private lateinit var userInfo: UserInfo
    override var mPresenter = FarmBatchPresenter()
    /**
     * Index of the selected tab. -1 means none, so the first click on any tab always passes the
     * index != lastIndex check.
     */
    var lastIndex = -1
    var cartList: List<Cart> = listOf()
    override fun layoutResId(): Int = R.layout.activity_farm_batch

    override fun initView() {
        // Paired with the unregister call in onDestroy, so the two @Subscribe handlers only
        // receive events while the activity is alive.
        EventBus.getDefault().register(this)
        bottomLayoutList = listOf(tabLayout1, tabLayout2, tabLayout3)
    }

    @SuppressLint("RestrictedApi")
    override fun initListener() {
        bottomLayoutList.forEachIndexed { index, relativeLayout ->
            relativeLayout.setOnClickListener {
                // Clicking the tab that is already selected does nothing, so no empty transaction
                // is committed.
                if (index != lastIndex) {
                    lastIndex = index
                    // Selection follows lastIndex. For example, clicking the third tab sets index
                    // 2, so only ivTab3 and tvTab3 become selected.
                    listOf(ivTab1, ivTab2, ivTab3).forEachIndexed { i, view ->
                        view.isSelected = lastIndex == i
                    }
                    listOf(tvTab1, tvTab2, tvTab3).forEachIndexed { i, view ->
                        view.isSelected = lastIndex == i
                    }
                    val transaction = supportFragmentManager.beginTransaction()
                    when (lastIndex) {
                        0 -> {
                            // The fragment is added once and kept. Later selections only show it,
                            // so its state survives tab switches.
                            if (commodityFragment == null) {
                                commodityFragment = CommodityFragment()
                                transaction.add(R.id.fragment, commodityFragment!!)
                            } else {
                                transaction.show(commodityFragment!!)
                            }
                            // Hides the fragment that was visible before recording the new one. On
                            // the first selection lastFragment is null and nothing is hidden.
                            lastFragment?.let { transaction.hide(it) }
                            lastFragment = commodityFragment
                        }
                        1 -> {
                            if (cartFragment == null) {
                                cartFragment = CartFragment()
                                transaction.add(R.id.fragment, cartFragment!!)
                            } else {
                                transaction.show(cartFragment!!)
                            }
                            lastFragment?.let { transaction.hide(it) }
                            lastFragment = cartFragment
                        }
                        2 -> {
                            if (personalFragment == null) {
                                personalFragment = PersonalFragment()
                                transaction.add(R.id.fragment, personalFragment!!)
                            } else {
                                transaction.show(personalFragment!!)
                            }
                            lastFragment?.let { transaction.hide(it) }
                            lastFragment = personalFragment
                        }
                    }
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state has been saved, at the risk that such a change is lost on restore.
                    transaction.commitAllowingStateLoss()
                }
            }
        }
    }

    override fun initData() {
        // An empty token skips the user info request and shows the first tab directly.
        if (mPresenter.token.isNotEmpty()) {
            mPresenter.getUserInfo()
        } else {
            tabLayout1.performClick()
        }
    }

    override fun getUserInfoSuccessful(userInfo: UserInfo) {
        // The second tab is only shown for roles "1" and "2"
        tabLayout2.visibility =
            if (userInfo.role.contains(Role.MANAGER) || userInfo.role.contains(Role.PURCHASE)) View.VISIBLE else View.GONE
        this.userInfo = userInfo
        // ObjectBox is set up with the fetched user's id before the cart requests below are
        // issued.
        ObjectBox.init(this.userInfo.userId)
        // The merchant id is read from the user info stored in SpUtils, not from the userInfo
        // argument. It falls back to -1 when there is no stored user or merchant.
        mPresenter.getCartAmount(SpUtils.getUserInfo()?.merchantVO?.merchantId ?: -1)
        // Its result reaches showCartList, which makes the first tab selection for a logged-in
        // user.
        mPresenter.getCartList()
    }

    override fun getUserInfoFailed() {
        showMessage("用户信息获取失败")
        finishWithAnim()
    }

    override fun showCartAmount(amount: Double) {
        // A zero amount hides the badge. Otherwise the whole-number part is shown, capped as text
        // at 99+. For example, 12.7 shows 12 and 150.0 shows 99+.
        if (amount == 0.0) {
            tvCartAmount.visibility = View.GONE
        } else {
            tvCartAmount.visibility = View.VISIBLE
            tvCartAmount.text = if (amount > 99) "99+" else amount.toInt().toString()
        }
    }

    override fun showCartList(data: List<Cart>?) {
        if (data == null) {
            // A null list is treated as a failure and closes the activity.
            finishWithAnim()
        } else {
            cartList = data
            tabLayout1.performClick()
            // getCartList is only requested from getUserInfoSuccessful, which assigns userInfo
            // first, so userInfo is set before the dialog uses it. The dialog appears only when
            // the intent carries a true welcome extra.
            intent.extras?.let {
                if (it.getBoolean("welcome", false)) {
                    showWelcomeDialog(userInfo)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent, such as the welcome check in showCartList, see
        // this new intent.
        setIntent(intent)
        // A reset extra rebuilds the screen: the fragments are dropped and initData reruns the
        // token check and loading.
        if (intent?.extras != null && intent.extras!!.getBoolean("reset")) {
            reset()
            initData()
            return
        }
        // An intent without extras while the token is empty opens LoginActivity and returns this
        // screen to a fresh first tab. When a token exists, nothing changes.
        if (intent?.extras == null) {
            if (mPresenter.token.isEmpty()) {
                startActivity(Intent().setClass(this, LoginActivity::class.java))
                overridePendingTransition(
                    com.zalnoren.basemodule.R.anim.anim_right_enter,
                    com.zalnoren.basemodule.R.anim.anim_left_exit
                )
                reset()
                tabLayout1.performClick()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun reset() {
        // Removes every fragment created so far and nulls its field, so the next tab click creates
        // it again.
        val transaction = supportFragmentManager.beginTransaction()
        commodityFragment?.let {
            transaction.remove(it)
            commodityFragment = null
        }
        cartFragment?.let {
            transaction.remove(it)
            cartFragment = null
        }
        personalFragment?.let {
            transaction.remove(it)
            personalFragment = null
        }
        transaction.commitAllowingStateLoss()
        lastFragment = null
        // Without the reset to -1, a following performClick on tab 0 could be ignored by the index
        // check.
        lastIndex = -1
        listOf(ivTab1, ivTab2, ivTab3).forEach {
            it.isSelected = false
        }
        listOf(tvTab1, tvTab2, tvTab3).forEach {
            it.isSelected = false
        }
        // The second tab stays hidden until getUserInfoSuccessful sets its visibility again.
        tabLayout2.visibility = View.GONE
    }

    private fun showWelcomeDialog(userInfo: UserInfo) {
        // Fills in the name and company of the given user, and dismisses the dialog on confirm.
        showDialog(R.layout.dialog_welcome, false) { dialogView, dialog ->
            dialogView.tvUsername.text = userInfo.realName
            dialogView.tvCompany.text = userInfo.companyName
            dialogView.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    @Subscribe
    fun onCartAmountChanged(cartAmount: CartAmount) {
        // Same badge rule as showCartAmount, but triggered by EventBus posts instead of the
        // presenter.
        if (cartAmount.amount == 0.0) {
            tvCartAmount.visibility = View.GONE
        } else {
            tvCartAmount.visibility = View.VISIBLE
            tvCartAmount.text = if (cartAmount.amount > 99) "99+" else cartAmount.amount.toInt().toString()
        }
    }

    @Subscribe
    fun navigator(farmBatchEvent: FarmBatchEvent) {
        // ToCommodity selects the first tab and ToCart the second. Other types are ignored.
        when (farmBatchEvent.type) {
            FarmBatchEvent.ToCommodity -> bottomLayoutList[0].performClick()
            FarmBatchEvent.ToCart -> bottomLayoutList[1].performClick()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
