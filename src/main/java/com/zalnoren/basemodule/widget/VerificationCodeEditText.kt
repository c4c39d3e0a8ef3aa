/*
 * Edit text that passes backspace presses to a callback instead of deleting text itself.
 * onCreateInputConnection wraps the keyboard connection so that soft-keyboard deletions and DEL
 * key events both reach the callback stored by setOnDeleteCallback.
 */
package com.zalnoren.basemodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText

class VerificationCodeEditText : AppCompatEditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    private var onDeleteCallback: (() -> Unit)? = null

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? =
        object : InputConnectionWrapper(super.onCreateInputConnection(outAttrs), false) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                onDeleteCallback?.invoke()
                // Returning true without calling super leaves the text unchanged, so the callback
                // has to do any clearing.
                return true
            }

            override fun sendKeyEvent(event: KeyEvent?): Boolean {
                return if (event?.keyCode == KeyEvent.KEYCODE_DEL) {
                    // Only key-down fires the callback, so one press calls it once, and the
                    // matching up event is still consumed.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        onDeleteCallback?.invoke()
                    }
                    true
                } else super.sendKeyEvent(event)
            }
        }

    fun setOnDeleteCallback(callback: () -> Unit) {
        onDeleteCallback = callback
    }
}
