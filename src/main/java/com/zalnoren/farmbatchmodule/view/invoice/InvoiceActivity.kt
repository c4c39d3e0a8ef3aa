/*
 * Shows a two-tab screen in which each tab holds an InvoiceFragment that gets "type" 0 or 1. One
 * click handler per tab sets the tab's text style and indicator, then swaps fragments in the
 * R.id.fragment container. Each fragment is created and added on first selection, and after that
 * it is only shown or hidden, so the fragments keep their state. initData clicks the first tab to
 * show the starting content. showInvoiceList does nothing here.
 */
package com.zalnoren.farmbatchmodule.view.invoice

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.datamodule.entity.Invoice
import com.zalnoren.farmbatchmodule.R

class InvoiceActivity : BaseActivity<InvoiceContract.View, InvoicePresenter>(),
    InvoiceContract.View {

    override var mPresenter: InvoicePresenter = InvoicePresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_invoice
    }

    override fun initView() {

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finishWithAnim()
        }
        val tabs = arrayOf(
            findViewById<LinearLayout>(R.id.tab1),
            findViewById<LinearLayout>(R.id.tab2)
        )
        // The position in tabs matches the positions in tvTabs and ivTabs and the branch in the
        // when below.
        tabs.forEachIndexed { index: Int, linearLayout: LinearLayout ->
            linearLayout.setOnClickListener {
                // A click on the tab that is already selected does nothing. Because lastIndex
                // starts at -1, the first click always gets through.
                if (index != lastIndex) {
                    lastIndex = index
                    val tvTabs = arrayOf(
                        findViewById<TextView>(R.id.tvTab1),
                        findViewById<TextView>(R.id.tvTab2)
                    )
                    // This inner index shadows the tab index and is compared with lastIndex. For
                    // example, after tab 1 is clicked, tvTab2 is selected and bold and tvTab1 is
                    // normal.
                    tvTabs.forEachIndexed { index, textView ->
                        textView.isSelected = lastIndex == index
                        textView.typeface = if (textView.isSelected) Typeface.defaultFromStyle(Typeface.BOLD)
                        else Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    val ivTabs = arrayOf(
                        findViewById<ImageView>(R.id.ivTab1),
                        findViewById<ImageView>(R.id.ivTab2)
                    )
                    // Only the selected tab's indicator is visible. GONE also removes the other
                    // indicator from the layout.
                    ivTabs.forEachIndexed { index, imageView: ImageView ->
                        imageView.visibility = if (lastIndex == index) View.VISIBLE else View.GONE
                    }
                    val fTransaction = supportFragmentManager.beginTransaction()
                    when (lastIndex) {
                        0 -> {
                            // The fragment is created and added only the first time. Later
                            // selections just show the cached instance.
                            if (oneFragment == null) {
                                oneFragment = InvoiceFragment().apply {
                                    val bundle = Bundle()
                                    // The fragment gets type 0 under the key "type". The second
                                    // tab passes 1.
                                    bundle.putInt("type", 0)
                                    arguments = bundle
                                }
                                fTransaction.add(R.id.fragment, oneFragment!!)
                            } else {
                                fTransaction.show(oneFragment!!)
                            }
                            // On the first selection lastFragment is null, so nothing is hidden.
                            if (lastFragment != null) {
                                fTransaction.hide(lastFragment!!)
                            }
                            lastFragment = oneFragment
                        }
                        1 -> {
                            if (twoFragment == null) {
                                twoFragment = InvoiceFragment().apply {
                                    val bundle = Bundle()
                                    bundle.putInt("type", 1)
                                    arguments = bundle
                                }
                                fTransaction.add(R.id.fragment, twoFragment!!)
                            } else {
                                fTransaction.show(twoFragment!!)
                            }
                            if (lastFragment != null) {
                                fTransaction.hide(lastFragment!!)
                            }
                            lastFragment = twoFragment
                        }
                    }
                    // This commit still goes through after the activity state has been saved, but
                    // the change may be lost if that state is restored.
                    fTransaction.commitAllowingStateLoss()
                }
            }
        }
    }

    override fun initData() {
        // This needs initListener to have run first. Otherwise no listener is attached and no
        // fragment appears.
        findViewById<LinearLayout>(R.id.tab1).performClick()
    }

    /**
     * The fragment currently shown, which is hidden when the other tab is chosen.
     */
    private var lastFragment: Fragment? = null
    private var oneFragment: InvoiceFragment? = null
    private var twoFragment: InvoiceFragment? = null
    /**
     * The value -1 means no tab has been selected yet.
     */
    private var lastIndex = -1

    override fun showInvoiceList(data: List<Invoice>?) {

    }
}
