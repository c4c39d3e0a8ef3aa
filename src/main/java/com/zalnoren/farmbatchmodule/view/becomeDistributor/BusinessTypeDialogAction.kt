/*
 * Sets up the business-type picker dialog. Cancel and confirm handlers are attached to its
 * buttons, and the number picker is filled with the given labels as values 1 to data.size. The
 * picker then starts on the label the activity already shows.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zalnoren.basemodule.widget.CustomNumberPicker
import com.zalnoren.farmbatchmodule.R

internal class BusinessTypeDialogAction(val activity: BecomeDistributorActivity, val data: List<String>) :
    Function2<View, AlertDialog, Unit> {

    override fun invoke(view: View, alertDialog: AlertDialog) {

        // 取消事件
        view.findViewById<View>(R.id.tvCancel)
            .setOnClickListener(BusinessTypeCancelClick(this, alertDialog))

        activity.addClick(view.findViewById<View>(R.id.tvConfirm), BusinessTypeConfirmAction(view, this, alertDialog))



        val picker = view.findViewById<CustomNumberPicker>(R.id.np)
        picker.setDividerColor(Color.TRANSPARENT)
        picker.setDividerHeight(0f)
        picker.setDisplayedValues(data.toTypedArray())
        picker.setMinValue(1)
        picker.setMaxValue(data.size)
        // 选中当前已选的类型，未选时默认第一项
        val old = activity.findViewById<TextView>(R.id.tvBusinessType).text
        // indexOf gives -1 when the text matches no label, so the value becomes 0 and is raised to
        // 1. A match at index 2 gives value 3.
        picker.setValue((data.indexOf(old) + 1).coerceAtLeast(1))

    }
}
