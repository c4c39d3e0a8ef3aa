/*
 * Describes one region entry for a picker wheel, which shows only its name.
 */
package com.zalnoren.datamodule.entity

import com.contrarywind.interfaces.IPickerViewData

data class Area(val code: Int, val name: String,
                val province: Int, val city: Int, val area: Int) : IPickerViewData {
    override fun getPickerViewText() = name
}
