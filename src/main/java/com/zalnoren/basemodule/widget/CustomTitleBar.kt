/*
 * Shows a white title bar built from a layout holding a title text, a right-hand option text and a
 * back icon. Every constructor runs initView, which inflates that layout into this frame. Each
 * setter then looks up its child view by id, so setters work only after construction. The option
 * takes clicks through an RxBinding stream, while the back icon gets a plain listener and becomes
 * visible only once one is attached.
 */
package com.zalnoren.basemodule.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.zalnoren.basemodule.R
import java.util.concurrent.TimeUnit

class CustomTitleBar : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        setBackgroundColor(Color.WHITE)

        // Inflating with this as the root adds the layout's views as children, which is what lets
        // the setters find them with findViewById.
        inflate(context, R.layout.widget_custom_title_bar, this)
    }

    fun setTitle(title: String) {
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = title
    }

    /**
     * Sets the label of the first right-hand option and wires its click handler, which repeated
     * taps within 500 ms do not call again.
     */
    fun addOptionOne(option: String, onClick: View.OnClickListener) {
        val tvOption: TextView = findViewById(R.id.tvRightOption1)

        tvOption.text = option

        // throttleFirst passes the first tap and drops the others within the window, and an error
        // in the stream is printed.
        tvOption.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe({
            onClick.onClick(tvOption)
        }, {
            it.printStackTrace()
        })
    }

    fun showOptionOne(isShow: Boolean) {
        val tvOption: TextView = findViewById(R.id.tvRightOption1)
        tvOption.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun addBackListener(onClick: View.OnClickListener) {
        val ivBack: ImageView = findViewById(R.id.ivBack)
        ivBack.visibility = View.VISIBLE
        ivBack.setOnClickListener(onClick)
    }
}
