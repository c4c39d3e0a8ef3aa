/*
 * A static about screen: its title bar shows the about string, and its back button closes it
 * through finishWithAnim. The data and listener hooks do nothing, and the presenter adds no
 * behavior.
 */
package com.zalnoren.farmbatchmodule.view.about

import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.basemodule.widget.CustomTitleBar
import com.zalnoren.farmbatchmodule.R

class AboutActivity : BaseActivity<AboutContract.View, AboutPresenter>(), AboutContract.View {

    override var mPresenter: AboutPresenter = AboutPresenter()

    override fun layoutResId() = R.layout.activity_about

    override fun initView() {
        findViewById<CustomTitleBar>(R.id.titleBar).apply {
            setTitle(getString(R.string.about))
            addBackListener { finishWithAnim() }
        }
    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
