/*
 * Data holder pairing a string cart ID with an integer merchant ID.
 */
package com.zalnoren.datamodule.request

data class OrderConfirmRequest(
    val cartId: String, //购物车编号
    val mid: Int //商户ID
)
