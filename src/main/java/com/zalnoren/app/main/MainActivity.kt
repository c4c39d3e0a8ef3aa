/*
 * Hosts three bottom tabs that swap fragments inside R.id.fragment, and shows a privacy consent
 * dialog until consent is accepted. initView collects the tab TextViews and may open the dialog,
 * initListener wires each tab, and initData selects the first tab by simulating a click. Each
 * fragment is created on its first selection and afterwards only shown or hidden, so its view and
 * loaded data survive tab switches. lastIndex and lastFragment hold the current selection between
 * clicks, and MainPresenter reads and records consent.
 */
package com.zalnoren.app.main

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.eastmind.jzn.R
import com.zalnoren.app.account.AccountFragment
import com.zalnoren.app.home.HomeFragment
import com.zalnoren.app.information.InformationFragment
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.h5.H5Activity
import android.content.Intent

class MainActivity : BaseActivity<MainContract.View, MainPresenter>(), MainContract.View {

    override var mPresenter = MainPresenter()

    override fun layoutResId() = R.layout.activity_main

    /**
     * A button's position in this list is the index the click handler switches on, so the order of
     * the list must match the when branches.
     */
    private lateinit var bottomButtonList: List<TextView>

    override fun initView() {
        bottomButtonList = listOf(
            findViewById<TextView>(R.id.tvNav1), findViewById<TextView>(R.id.tvNav2),
            findViewById<TextView>(R.id.tvNav3)
        )
        showPrivacyDialog()
    }

    override fun initListener() {
        bottomButtonList.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                // Tapping the tab that is already selected does nothing.
                if (index == lastIndex) {
                } else {
                    lastIndex = index
                    // Marks only the tapped button as selected and clears the others.
                    bottomButtonList.forEachIndexed { i, button ->
                        button.isSelected = lastIndex == i
                    }
                    val tran = supportFragmentManager.beginTransaction()
                    when (lastIndex) {
                        0 -> {
                            if (homeFragment == null) {
                                homeFragment = HomeFragment()
                                tran.add(R.id.fragment, homeFragment!!)
                            } else {
                                tran.show(homeFragment!!)
                            }
                            // On the first click lastFragment is null, so nothing is hidden.
                            lastFragment?.let { last -> tran.hide(last) }
                            lastFragment = homeFragment
                        }
                        1 -> {
                            if (informationFragment == null) {
                                informationFragment = InformationFragment()
                                tran.add(R.id.fragment, informationFragment!!)
                            } else {
                                tran.show(informationFragment!!)
                            }
                            lastFragment?.let { last -> tran.hide(last) }
                            lastFragment = informationFragment
                        }
                        2 -> {
                            if (accountFragment == null) {
                                accountFragment = AccountFragment()
                                tran.add(R.id.fragment, accountFragment!!)
                            } else {
                                tran.show(accountFragment!!)
                            }
                            lastFragment?.let { last -> tran.hide(last) }
                            lastFragment = accountFragment
                        }
                    }
                    // Allows the commit even after the activity's state has been saved, at the
                    // cost of possibly losing this change if that state is later restored.
                    tran.commitAllowingStateLoss()
                }
            }
        }
    }

    override fun initData() {
        // lastIndex starts at -1, so on startup this click never matches it and opens the home
        // tab.
        findViewById<TextView>(R.id.tvNav1).performClick()
    }

    /**
     * -1 means no tab has been selected yet.
     */
    private var lastIndex = -1
    private var lastFragment: Fragment? = null
    private var homeFragment: HomeFragment? = null
    private var informationFragment: InformationFragment? = null
    private var accountFragment: AccountFragment? = null

    override fun showPage(functionIsOpen: Boolean) {}

    private fun showPrivacyDialog() {
        if (!mPresenter.isAcceptPrivacy()) {
            // cancelable is false, so the dialog closes only through its two buttons.
            showDialog(R.layout.dialog_privacy, cancelable = false) { diaView, dialog ->
                val textView = diaView.findViewById<TextView>(R.id.tvPrivacy)
                // Without LinkMovementMethod, taps on the ClickableSpans below would not reach
                // onClick.
                textView.movementMethod = LinkMovementMethod.getInstance()
                val sp = SpannableString(textView.text)
                // Offsets 11 to 20 and 21 to 31, end exclusive, index into the text set in the
                // layout, so they must be kept in step with that string.
                sp.setSpan(PrivacyClickableSpan("https://static.agri-portal.example/用户协议.html"), 11, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                sp.setSpan(PrivacyClickableSpan("https://static.agri-portal.example/电商平台服务协议（用户版）.html"), 21, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                textView.text = sp
                diaView.findViewById<TextView>(R.id.tvDisagree).setOnClickListener {
                    dialog.dismiss()
                    // Declining finishes the activity without recording acceptance.
                    finish()
                }
                diaView.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
                    // Acceptance is recorded through the presenter before the dialog is dismissed.
                    mPresenter.setAcceptPrivacy()
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Declared inner so that onClick can start H5Activity and set the transition on this activity;
     * each span passes its own url under the "url" extra.
     */
    inner class PrivacyClickableSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            val bundle = Bundle()
            bundle.putString("url", url)
            val intent = Intent()
            intent.setClass(this@MainActivity, H5Activity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(
                com.zalnoren.basemodule.R.anim.anim_right_enter,
                com.zalnoren.basemodule.R.anim.anim_left_exit
            )
        }
    }

}
