/*
 * Lets a Province fill a picker: the picker calls getPickerViewText for each row, which returns
 * its name.
 */
package com.zalnoren.datamodule.entity

import com.contrarywind.interfaces.IPickerViewData

data class Province(
        val code: Int,
        val name: String,
        val province:Int
):IPickerViewData{
    override fun getPickerViewText(): String {
        return this.name
    }
}
