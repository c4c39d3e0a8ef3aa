/*
 * Applies the number chosen in the business-type dialog. It stores the number on the activity,
 * shows the matching label and rechecks whether the form is complete.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.zalnoren.basemodule.widget.CustomNumberPicker
import com.zalnoren.farmbatchmodule.R

internal class BusinessTypeConfirmAction(
    private val view: View,
    private val owner: BusinessTypeDialogAction,
    private val alertDialog: AlertDialog
) :
    () -> Unit {
    override fun invoke() {
        alertDialog.dismiss()
        val np = view.findViewById<CustomNumberPicker>(R.id.np)
        // np.value is one-based against owner.data. For example, a value of 1 is stored as the
        // business type and shows data[0].
        owner.activity.businessType = np.value
        owner.activity.findViewById<TextView>(R.id.tvBusinessType).text = owner.data[np.value - 1]
        owner.activity.findViewById<TextView>(R.id.tvBusinessType)
            .setTextColor(ContextCompat.getColor(np.context, R.color.color_333333))
        // The check runs after businessType is set so it sees the new choice.
        owner.activity.checkDataCompleted()
    }

}
