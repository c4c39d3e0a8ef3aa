/*
 * Binds the amount-edit dialog for one cart line. The field starts with the cart's current amount,
 * fully selected. Every edit is normalized through AmountUtils.format. Confirm hands the parsed
 * number back to the activity together with the cart id. The layout's plus and minus icons are
 * hidden, so typing is the only way to change the value.
 */
package com.zalnoren.farmbatchmodule.view.orderDetail

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.KeyboardUtils
import com.zalnoren.basemodule.utils.AmountUtils
import com.zalnoren.datamodule.entity.Cart
import com.zalnoren.farmbatchmodule.R

internal class ChangeAmountDialogBinder(
        private val activity: OrderDetailActivity,
        private val cart: Cart
) : (View, AlertDialog) -> Unit {

    override fun invoke(view: View, alertDialog: AlertDialog) {
        view.findViewById<EditText>(R.id.etCommodityAmount).apply {
            setText(AmountUtils.toString(cart.cartNum))
            // Selecting the whole text lets the first keystroke replace the old amount instead of
            // appending to it.
            setSelection(0, text.length)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Detach while reformatting so setText does not re-trigger this watcher
                    removeTextChangedListener(this)
                    val amount = AmountUtils.format(s.toString())
                    setText(amount)
                    // The caret goes just after the edited span (start + count), capped at the
                    // formatted length because formatting can shorten the text. When formatting
                    // yields "0", the caret is put at 1, after that single digit.
                    val position = if (amount == "0") 1 else (start + count).coerceAtMost(amount.length)
                    setSelection(position)
                    addTextChangedListener(this)
                }

                override fun afterTextChanged(s: Editable?) = Unit
            })
        }
        view.findViewById<ImageView>(R.id.ivReduce).visibility = View.GONE
        view.findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { alertDialog.dismiss() }
        view.findViewById<View>(R.id.tvConfirm).apply {
            activity.addClick(this) {
                alertDialog.dismiss()
                // Falls back to 1 when the input is not a valid number
                var amount = 1.0
                try {
                    amount = view.findViewById<EditText>(R.id.etCommodityAmount)
                            .text.toString().toDouble()
                } catch (e: Exception) {
                }
                // The activity receives the cart id and the amount; for example, input "2.5" sends
                // 2.5, and unparsable input sends the default 1.0.
                activity.changeCommodityAmountSuccessful(cart.id, amount)
            }
        }
        // The keyboard request is posted 100 ms after binding instead of being made directly
        // during binding.
        view.postDelayed({ KeyboardUtils.showSoftInput(view.findViewById<View>(R.id.etCommodityAmount)) }, 100)
    }
}
