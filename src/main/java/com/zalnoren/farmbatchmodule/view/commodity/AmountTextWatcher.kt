/*
 * Keeps an amount EditText holding a plain whole number up to 9999. Each edit is rewritten in
 * onTextChanged, and the other two callbacks do nothing.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class AmountTextWatcher(private val editText: EditText) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        editText.apply {
            // Detach while rewriting the text so setText does not re-enter this watcher
            removeTextChangedListener(this@AmountTextWatcher)
            // For example, typing 5 after 1234 gives 12345, which is capped to 9999. Empty text or
            // text beyond Int range fails toInt and becomes "0".
            val value = try {
                String.format("%d", (text.toString().toInt()).coerceAtMost(9999))
            } catch (e: Exception) {
                "0"
            }
            setText(value)
            // The caret goes after the inserted characters, limited to the new and possibly
            // shorter text. For "0" it sits after the zero.
            setSelection(
                if (value == "0") 1 else (start + count).coerceAtMost(this.text.length)
            )
            addTextChangedListener(this@AmountTextWatcher)
        }
    }

}
