/*
 * Shows the account tab as a placeholder whose only work is setting the load-state widget's label
 * text; listeners and data loading stay empty.
 */
package com.zalnoren.app.account

import android.widget.TextView
import com.eastmind.jzn.R
import com.zalnoren.basemodule.base.BaseFragment
import com.zalnoren.basemodule.widget.LoadStateController

class AccountFragment : BaseFragment<AccountContract.View, AccountPresenter>(),
    AccountContract.View {
    override var mPresenter: AccountPresenter = AccountPresenter()

    override fun layoutResId(): Int = R.layout.fragment_account

    override fun initView() {
        // Searches for tvState within the LoadStateController's own subtree.
        requireView().findViewById<LoadStateController>(R.id.loadStateController)
            .findViewById<TextView>(R.id.tvState).text = "敬请期待"
    }

    override fun initListener() {
    }

    override fun initData() {
    }
}
