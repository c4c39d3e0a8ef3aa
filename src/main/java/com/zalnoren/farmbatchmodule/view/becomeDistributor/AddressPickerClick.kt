/*
 * Opens a three-level province, city and area picker over the loaded address data, preselecting
 * the activity's current values. AddressSelectListener gets this object so it can write the choice
 * back to the activity.
 */
package com.zalnoren.farmbatchmodule.view.becomeDistributor

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.blankj.utilcode.util.KeyboardUtils
import com.zalnoren.farmbatchmodule.R

// 地址(如果有数据则选择到相应位置)
internal class AddressPickerClick(val activity: BecomeDistributorActivity) : () -> Unit {
    override fun invoke() {
        if (activity.mAddress != null) {
            // The soft keyboard is hidden first so it does not cover the picker.
            KeyboardUtils.hideSoftInput(activity)
            val address = activity.mAddress!!
            // indexOf gives -1 when the value is null or not listed, and coerceAtLeast(0) turns
            // that into the first entry. So an unknown province selects index 0, and the city is
            // then looked up under index 0.
            val options1 = address.provinces.indexOf(activity.province).coerceAtLeast(0)
            val options2 = address.cities[options1].indexOf(activity.city).coerceAtLeast(0)
            val options3 = address.areas[options1][options2].indexOf(activity.area).coerceAtLeast(0)
            OptionsPickerBuilder(activity.getContext(), AddressSelectListener(this))
                .setTitleBgColor(Color.WHITE)
                .isRestoreItem(true)
                .setSubCalSize(16)
                .setCancelColor(ContextCompat.getColor(activity.getContext(), R.color.color_666666))
                .setSubmitColor(ContextCompat.getColor(activity.getContext(), R.color.color_00B78A))
                .setSelectOptions(options1, options2, options3)
                .build<Any>()
                .apply { setPicker(address.provinces, address.cities, address.areas) }
                .show()
        } else {
            // Without loaded address data no picker opens; only a message is shown.
            activity.showMessage("数据获取失败")
        }
    }
}
