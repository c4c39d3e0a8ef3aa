/*
 * A city entry, keyed by numeric codes, that a picker view can list.
 */
package com.zalnoren.datamodule.entity

import com.contrarywind.interfaces.IPickerViewData

data class City(
    val code: Int,
    val name: String,
    val province: Int,
    val city: Int,
) : IPickerViewData {
    /**
     * The picker shows only the name, so the codes never appear on screen.
     */
    override fun getPickerViewText(): String {
        return name
    }
}
