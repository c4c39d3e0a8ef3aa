/*
 * Runs a two-step phone login. The first tap on the login button asks the presenter for a
 * verification code. When the presenter reports success, the screen switches to a code-entry
 * state, and the same button then submits the account and the code. The state field decides which
 * step both the button and the text watcher follow. Presenter callbacks either show errors in
 * tvMessage or leave this screen on success. After each code request, a one-second countdown
 * disables the resend control.
 */
package com.zalnoren.farmbatchmodule.view.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.datamodule.database.ObjectBox
import com.zalnoren.farmbatchmodule.R
import com.zalnoren.farmbatchmodule.view.farmBatch.FarmBatchActivity
import com.zalnoren.farmbatchmodule.view.message.MessageActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

/**
 * 登录界面
 */
class LoginActivity : BaseActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {
    override var mPresenter: LoginPresenter = LoginPresenter()

    override fun layoutResId(): Int = R.layout.activity_login

    /**
     * 0 means no code has been requested yet. 1, set only by getVerifySuccessful, means the code
     * field is shown and the button logs in. Nothing here sets it back to 0.
     */
    private var state : Int = 0

    override fun initView() {
        tvLogin.text = getString(R.string.get_code)
    }

    override fun initListener() {
        etAccount.addTextChangedListener(textWatcher)
        etCode.addTextChangedListener(textWatcher)
        // What the button does depends on state. Both branches hide the previous error before
        // calling the presenter, whose callback may show a new one.
        addClick(loginLayout) {
            if (state == 0) {
                tvMessage.visibility = View.INVISIBLE
                mPresenter.getVerifyCode(etAccount.text.toString())
            } else {
                val account = etAccount.text.toString()
                val code = etCode.text.toString()
                tvMessage.visibility = View.INVISIBLE
                mPresenter.login(account, code)
            }

        }
        // This is the resend control. It stays disabled while the countdown runs, so a new request
        // is only possible after the countdown ends.
        addClick(tvCode) {
            tvMessage.visibility = View.INVISIBLE
            mPresenter.getVerifyCode(etAccount.text.toString())
        }
        ivBack.setOnClickListener {
            finishWithAnim()
        }
    }

    override fun initData() {
        ObjectBox.destroy()
        val account = mPresenter.getLastAccount()
        etAccount.setText(account)
        // Puts the cursor after the prefilled account, so typing continues at its end.
        etAccount.setSelection(account.length)
    }

    /**
     * Seconds left in the resend countdown. It is reset to 60 on reaching zero, so the next
     * countdown starts full.
     */
    private var currentTime = 60
    private var countdownDisposable : Disposable? = null

    /**
     * The presenter calls this after a code request succeeds, including a resend. The button stays
     * disabled until the watcher sees a valid phone number and a six-character code.
     */
    override fun getVerifySuccessful() {
        state = 1
        codeLayout.visibility = View.VISIBLE
        ivLogin.alpha = 0.3f
        loginLayout.isEnabled = false
        tvLogin.text = getString(R.string.login)
        etCode.requestFocus()
        // 开始倒计时
        startCountdown()
    }

    /**
     * An empty message leaves the error line hidden. The presenter passes an empty string when the
     * failure carries no msg.
     */
    override fun getVerifyFailed(msg: String) {
        if (msg.isNotEmpty()) {
            tvMessage.text = msg
            tvMessage.visibility = View.VISIBLE
        }
    }

    /**
     * A true "readMessage" extra on the launching intent routes to MessageActivity. Otherwise
     * FarmBatchActivity opens with the "reset" and "welcome" flags. Either way this activity
     * finishes, so going back does not return to login.
     */
    override fun loginSuccessful() {
        val extras = intent.extras
        if (extras != null && extras.getBoolean("readMessage")) {
            val intent = Intent()
            intent.setClass(this, MessageActivity::class.java)
            startActivity(intent)
            overridePendingTransition(com.zalnoren.basemodule.R.anim.anim_right_enter, com.zalnoren.basemodule.R.anim.anim_left_exit)
        } else {
            val bundle = Bundle()
            bundle.putBoolean("reset", true)
            bundle.putBoolean("welcome", true)
            val intent = Intent()
            intent.setClass(this, FarmBatchActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(com.zalnoren.basemodule.R.anim.anim_right_enter, com.zalnoren.basemodule.R.anim.anim_left_exit)
        }
        finish()
    }

    override fun loginFailed(msg: String) {
        tvMessage.visibility = View.VISIBLE
        tvMessage.text = msg
    }

    /**
     * Both inputs share this watcher. On every change it recomputes whether the button is enabled
     * for the current state.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Before a code is requested, only the phone number must pass
            // RegexUtils.isMobileSimple. Afterwards the code must also be exactly 6 characters;
            // with 5, the button stays at 0.3 alpha and disabled.
            if (state == 0) {
                if (RegexUtils.isMobileSimple(etAccount.text.toString())) {
                    ivLogin.alpha = 1f
                    loginLayout.isEnabled = true
                } else {
                    ivLogin.alpha = 0.3f
                    loginLayout.isEnabled = false
                }
            } else {
                if (RegexUtils.isMobileSimple(etAccount.text.toString()) && etCode.text.length == 6) {
                    ivLogin.alpha = 1f
                    loginLayout.isEnabled = true
                } else {
                    ivLogin.alpha = 0.3f
                    loginLayout.isEnabled = false
                }
            }
        }
    }


    /**
     * The interval fires first with zero delay, so the first tick already drops 60 to 59. The
     * label then counts down once per second on the main thread. At 0, about 59 seconds after the
     * start, the subscription disposes itself, the resend text appears and tvCode is enabled
     * again.
     */
    private fun startCountdown() {
        tvCode.isEnabled = false
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe({ // 每秒执行一次
                // 更新UI
                currentTime--
                if (currentTime == 0) {
                    countdownDisposable?.dispose()
                    tvCode.isEnabled = true
                    tvCode.text = "重新获取"
                    currentTime = 60
                } else {
                    tvCode.text = currentTime.toString()
                }
            }, { throwable ->

            })
            .also { disposable ->
                addDisposable(disposable)
        }
    }
}
