/*
 * Event whose integer type picks an action; Refresh is its only defined type.
 */
package com.zalnoren.basemodule.event

data class CartEvent(
    val type: Int,
){
    companion object{
        /** 刷新购物车 */
        const val Refresh = 1
    }
}
