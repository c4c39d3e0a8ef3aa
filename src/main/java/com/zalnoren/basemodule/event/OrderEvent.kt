/*
 * Event carrying an integer type; Refresh, value 1, is its only defined type.
 */
package com.zalnoren.basemodule.event

data class OrderEvent(
    val type: Int
){
    companion object{
        const val Refresh = 1
    }
}
