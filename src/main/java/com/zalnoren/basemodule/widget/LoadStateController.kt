/*
 * Covers content with a placeholder that shows loading or no-data text, or hides itself.
 * setCurrentState stores the state and reapplies it through checkState, which sets the visibility
 * and the text. LOADING is the starting state and is applied right after inflating. A listener
 * added through addClickListener disables the view on each tap, and only the next checkState call
 * enables it again.
 */
package com.zalnoren.basemodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalnoren.basemodule.R

class LoadStateController : FrameLayout {

    companion object {
        const val LOADING = 1
        const val NO_DATA = 2
        const val FINISH = 3
    }

    private var currentState = LOADING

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
        inflate(context, R.layout.widget_load_state_controller, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_F4F5F6))

        checkState()
    }

    private fun checkState() {
        // Turns clicks back on after addClickListener's wrapper switched them off, so a retry tap
        // works again after each state change.
        isEnabled = true
        when (currentState) {
            LOADING -> {
                visibility = View.VISIBLE
                val tvState: TextView = findViewById(R.id.tvState)
                tvState.text = context.getString(R.string.loading)
            }

            NO_DATA -> {
                visibility = View.VISIBLE
                val tvState: TextView = findViewById(R.id.tvState)
                tvState.text = context.getString(R.string.no_data)
            }

            else -> visibility = GONE
        }
    }

    fun setCurrentState(state: Int) {
        currentState = state
        checkState()
    }

    fun addClickListener(onClickListener: OnClickListener) {
        setOnClickListener {
            isEnabled = false
            onClickListener.onClick(it)
        }
    }

}
