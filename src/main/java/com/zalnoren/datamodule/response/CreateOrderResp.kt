/*
 * Pairs the payNum string with the oid string, and both are non-null.
 */
package com.zalnoren.datamodule.response

data class CreateOrderResp(
    val payNum: String,
    val oid: String
)
