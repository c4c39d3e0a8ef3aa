/*
 * Holds one non-null order number string in the uni field.
 */
package com.zalnoren.datamodule.request

data class OrderDeleteRequest(
    val uni: String  //订单编号
)
