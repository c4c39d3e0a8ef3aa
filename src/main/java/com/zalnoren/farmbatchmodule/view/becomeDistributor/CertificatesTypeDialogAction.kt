/*
 * Sets up the certificate-type picker dialog. The picker shows the labels as values 1 to
 * data.size. On confirm, the chosen value is stored in the activity's certificatesType, and the
 * matching label is written into idType with the darker text colour. checkDataCompleted then runs,
 * so the activity can re-check the form.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.zalnoren.basemodule.widget.CustomNumberPicker
import com.zalnoren.farmbatchmodule.R

internal class CertificatesTypeDialogAction(private val activity: BecomeDistributorActivity, private val data: List<String>) :
    Function2<View, AlertDialog, Unit> {

    override fun invoke(view: View, alertDialog: AlertDialog) {

        // 取消事件
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { alertDialog.dismiss() }

        val confirm = view.findViewById<View>(R.id.tvConfirm)
        // picker.value is 1-based: value 2 stores certificatesType = 2 and shows data[1]. The
        // dialog is dismissed before the activity is updated.
        val confirmClick = {
            alertDialog.dismiss()
            val picker = view.findViewById<CustomNumberPicker>(R.id.np)
            activity.certificatesType = picker.value
            activity.findViewById<TextView>(R.id.idType).text = data[picker.value - 1]
            activity.findViewById<TextView>(R.id.idType).setTextColor(
                ContextCompat.getColor(
                    picker.context,
                    R.color.color_333333
                )
            )
            activity.checkDataCompleted()
        }
        activity.addClick(confirm, confirmClick)



        val picker = view.findViewById<CustomNumberPicker>(R.id.np)
        picker.setDividerColor(Color.TRANSPARENT)
        picker.setDividerHeight(0f)
        picker.setDisplayedValues(data.toTypedArray())
        picker.setMinValue(1)
        picker.setMaxValue(data.size)
        // 选中当前已选的证件类型，未选时默认第一项
        val old = activity.findViewById<TextView>(R.id.idType).text
        // Without a match, indexOf returns -1 and the value falls back to 1, the first label.
        // Otherwise the picker opens on the label already in idType.
        picker.setValue((data.indexOf(old) + 1).coerceAtLeast(1))

    }
}
