/*
 * Shows four order lists behind four tabs, each backed by its own OrderFragment that is created on
 * first selection with the matching OrderStatus type and kept afterwards. initData reads the
 * "type" int from the launching intent and simulates a click on the matching tab, which only has
 * an effect if initListener has already attached the tab listeners. Each click handler restyles
 * the tab labels and indicators, then swaps fragments in one transaction. lastIndex and
 * lastFragment carry the current selection from one click to the next.
 */
package com.zalnoren.farmbatchmodule.view.order

import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.datamodule.constants.OrderStatus
import com.zalnoren.datamodule.entity.Order
import com.zalnoren.farmbatchmodule.R
import kotlinx.android.synthetic.main.activity_order.*

/**
 * @Description: 订单页面
 */
class OrderActivity : BaseActivity<OrderContract.View, OrderPresenter>(), OrderContract.View {

    // Each is created only the first time its tab is selected and is reused after that; switching
    // hides fragments instead of removing them, so each stays added to the manager.
    private var oneFragment: OrderFragment? = null
    private var twoFragment: OrderFragment? = null
    private var threeFragment: OrderFragment? = null
    private var fourFragment: OrderFragment? = null
    // The fragment currently shown, which the next switch hides; it is null until the first tab is
    // selected.
    private var lastFragment: Fragment? = null

    // 当前选中的标签下标，-1 表示尚未选中
    private var lastIndex = -1

    override fun layoutResId(): Int = R.layout.activity_order

    override fun initView() {
    }

    override fun initData() {
        // Throws if the activity was started without extras; a missing "type" reads as 0, and a
        // value that matches none of the four cases leaves every tab unselected and no fragment
        // shown.
        val bundle = intent.extras!!
        when (bundle.getInt("type")) {
            OrderStatus.TYPE_1 -> tab1.performClick()
            OrderStatus.TYPE_3 -> tab3.performClick()
            OrderStatus.TYPE_2 -> tab2.performClick()
            OrderStatus.TYPE_4 -> tab4.performClick()
        }
    }

    override var mPresenter: OrderPresenter = OrderPresenter()

    override fun initListener() {
        ivBack.setOnClickListener { finishWithAnim() }

        // A tab's position in this array is the index compared with lastIndex and used by the when
        // below, so it must line up with the label, indicator and fragment order.
        val tabList = arrayOf(tab1, tab2, tab3, tab4)
        tabList.forEachIndexed { index, frameLayout ->
            frameLayout.setOnClickListener {
                // Reselecting the current tab does nothing, which also keeps lastFragment from
                // being hidden right after it is shown.
                if (index != lastIndex) {
                    lastIndex = index
                    val txtList = listOf(tvTab1, tvTab2, tvTab3, tvTab4)
                    txtList.forEachIndexed { txtIndex, textView ->
                        textView.isSelected = lastIndex == txtIndex
                        // Only the selected label is bold; every other label is reset to normal so
                        // the previous selection loses its style.
                        textView.typeface = if (textView.isSelected) {
                            Typeface.defaultFromStyle(Typeface.BOLD)
                        } else {
                            Typeface.defaultFromStyle(Typeface.NORMAL)
                        }
                    }
                    // Only the selected tab's indicator stays in the layout; GONE removes the
                    // others from layout entirely.
                    val imgList = listOf(ivTab1, ivTab2, ivTab3, ivTab4)
                    imgList.forEachIndexed { imgIndex, imageView ->
                        imageView.visibility = if (lastIndex == imgIndex) LinearLayout.VISIBLE else LinearLayout.GONE
                    }
                    // One transaction per switch shows or adds the target and hides the previous
                    // fragment, so only the selected tab's fragment stays visible after the
                    // commit.
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    when (lastIndex) {
                        0 -> {
                            // On the first visit the fragment is created with TYPE_1 in its
                            // arguments and added into R.id.fragment; later visits only show it.
                            // For example, tab1, tab2, tab1 adds one, then adds two and hides one,
                            // then shows one and hides two.
                            if (oneFragment == null) {
                                oneFragment = OrderFragment().apply {
                                    arguments = Bundle().apply {
                                        putInt("type", OrderStatus.TYPE_1)
                                    }
                                }
                                fragmentTransaction.add(R.id.fragment, oneFragment!!)
                            } else {
                                fragmentTransaction.show(oneFragment!!)
                            }
                            if (lastFragment != null) {
                                fragmentTransaction.hide(lastFragment!!)
                            }
                            lastFragment = oneFragment
                        }
                        1 -> {
                            if (twoFragment == null) {
                                twoFragment = OrderFragment().apply {
                                    arguments = Bundle().apply {
                                        putInt("type", OrderStatus.TYPE_2)
                                    }
                                }
                                fragmentTransaction.add(R.id.fragment, twoFragment!!)
                            } else {
                                fragmentTransaction.show(twoFragment!!)
                            }
                            if (lastFragment != null) {
                                fragmentTransaction.hide(lastFragment!!)
                            }
                            lastFragment = twoFragment
                        }
                        2 -> {
                            if (threeFragment == null) {
                                threeFragment = OrderFragment().apply {
                                    arguments = Bundle().apply {
                                        putInt("type", OrderStatus.TYPE_3)
                                    }
                                }
                                fragmentTransaction.add(R.id.fragment, threeFragment!!)
                            } else {
                                fragmentTransaction.show(threeFragment!!)
                            }
                            if (lastFragment != null) {
                                fragmentTransaction.hide(lastFragment!!)
                            }
                            lastFragment = threeFragment
                        }
                        3 -> {
                            if (fourFragment == null) {
                                fourFragment = OrderFragment().apply {
                                    arguments = Bundle().apply {
                                        putInt("type", OrderStatus.TYPE_4)
                                    }
                                }
                                fragmentTransaction.add(R.id.fragment, fourFragment!!)
                            } else {
                                fragmentTransaction.show(fourFragment!!)
                            }
                            if (lastFragment != null) {
                                fragmentTransaction.hide(lastFragment!!)
                            }
                            lastFragment = fourFragment
                        }
                    }
                    // The switch is committed even if the activity state has already been saved,
                    // but then this change may not be restored with the activity.
                    fragmentTransaction.commitAllowingStateLoss()
                }
            }
        }
    }

    override fun showOrderList(data: List<Order>?) {
    }

    override fun buyAgainSuccessful() {
    }
}
