/*
 * Builds the change-amount dialog for one commodity. It seeds the amount field and wires the
 * minus, plus, cancel and confirm controls to the classes in this package, each reading
 * etCommodityAmount through the dialog view. Confirm goes through fragment.addClick with
 * ChangeAmountConfirmAction.
 */
package com.zalnoren.farmbatchmodule.view.commodity

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalnoren.datamodule.entity.Commodity
import com.zalnoren.farmbatchmodule.R

internal class ChangeAmountDialogInit(val fragment: CommodityFragment, val commodity: Commodity) :
    (View, AlertDialog) -> Unit {
    override fun invoke(view: View, dialog: AlertDialog) {
        view.findViewById<EditText>(R.id.etCommodityAmount).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            // The count is shown truncated, so 2.5 shows as 2, and it is fully selected so typing
            // replaces it. The watcher is attached afterwards, so this seeding is not rewritten.
            setText(commodity.count.toInt().toString())
            setSelection(0, text.length)
            addTextChangedListener(AmountTextWatcher(this))
        }
        view.findViewById<ImageView>(R.id.ivReduce).setOnClickListener(ChangeAmountReduceClick(view))
        view.findViewById<ImageView>(R.id.ivAdd)
            .setOnClickListener(ChangeAmountAddClick(view))
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener(
            ChangeAmountCancelClick(
                this,
                dialog
            )
        )
        fragment.addClick(
            view.findViewById<View>(R.id.tvConfirm),
            ChangeAmountConfirmAction(view, this, dialog)
        )
        // The keyboard opens 100 ms later rather than at once.
        view.postDelayed(ChangeAmountShowKeyboard(view), 100)
    }

}
