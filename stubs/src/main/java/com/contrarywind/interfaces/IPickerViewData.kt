/*
 * Stand-in for Android-PickerView (com.contrarywind), which no registry here serves: the members
 * this app calls, written from its callers.
 */
package com.contrarywind.interfaces

/** An item of a picker wheel: the text shown for it. */
interface IPickerViewData {
    fun getPickerViewText(): String
}
