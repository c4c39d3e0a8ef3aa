/*
 * Lets the user write a free-text remark and hands it back to the calling screen as an activity
 * result. An optional "remark" extra prefills the field, each text change refreshes a character
 * counter, confirm returns the text with RESULT_OK, and the title-bar back arrow returns
 * RESULT_CANCELED with no data.
 */
package com.zalnoren.farmbatchmodule.view.orderRemark

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.zalnoren.basemodule.base.BaseActivity
import com.zalnoren.basemodule.extend.finishWithAnim
import com.zalnoren.farmbatchmodule.R
import kotlinx.android.synthetic.main.activity_order_remark.*

class OrderRemarkActivity : BaseActivity<OrderRemarkContract.View, OrderRemarkPresenter>(),
    OrderRemarkContract.View {


    override var mPresenter = OrderRemarkPresenter()

    override fun layoutResId(): Int {
        return R.layout.activity_order_remark
    }



    override fun initView() {
        titleBar.setTitle(getString(R.string.write_remarks))
        titleBar.addBackListener {
            setResult(RESULT_CANCELED)
            finishWithAnim()
        }
        // Shows 0/50 before any text has been typed or prefilled.
        showTextCount(0)
    }

    override fun initListener() {
        etRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Takes the length from the field itself rather than from s; for a 12-character
                // remark the counter reads 12/50.
                val length = etRemark.text.length
                showTextCount(length)
            }
        })

        btnLayout.addClick {
            val intent = Intent()
            // Uses the same key that initData reads, so a caller can pass the returned text back
            // in to reopen the screen with it.
            intent.putExtra("remark", etRemark.text.toString())
            setResult(RESULT_OK, intent)
            finishWithAnim()
        }
    }

    override fun initData() {
        intent.extras?.let {
            it.getString("remark")?.let { remark ->
                etRemark.setText(remark)
                // Moves the cursor past the prefilled text so that typing appends to it.
                etRemark.setSelection(etRemark.text.length)
            }
        }
    }


    private fun showTextCount(count: Int) {
        tvWordCount.text = "$count/50"
    }

}
