package com.zalnoren.app.splash

import android.content.Intent
import android.widget.FrameLayout

import com.zalnoren.app.main.MainActivity
import com.zalnoren.basemodule.R
import com.zalnoren.basemodule.base.BaseActivity

class SplashActivity : BaseActivity<SplashContract.View, SplashPresenter>(), SplashContract.View {
    override var mPresenter = SplashPresenter()

    override fun layoutResId() = com.eastmind.jzn.R.layout.activity_splash

    override fun initView() {
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means the task already existed, so the
        // splash closes without opening MainActivity again.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        } else {
            toNext()
        }
    }

    override fun initListener() {

    }

    override fun initData() {

    }

    private fun toNext() {
        // Waits 1000 ms before moving on. The callback is posted on a view in the splash layout,
        // so it runs on the main thread; a splash already left with back opens nothing.
        findViewById<FrameLayout>(com.eastmind.jzn.R.id.bottom).postDelayed({
            if (isFinishing) return@postDelayed
            val nextIntent = Intent()
            nextIntent.setClass(this, MainActivity::class.java)
            startActivity(nextIntent)
            // Must follow startActivity so the enter/exit animation applies to this transition.
            overridePendingTransition(R.anim.anim_right_enter, R.anim.anim_left_exit)
            finish()
        }, 1000)
    }
}
