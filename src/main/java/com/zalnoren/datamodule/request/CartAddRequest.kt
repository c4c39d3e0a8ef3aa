/*
 * Adds a product by id with a Double quantity; uniqueId and merId are optional.
 */
package com.zalnoren.datamodule.request

data class CartAddRequest(
    val productId: Int,
    val cartNum: Double,
    val uniqueId: String = "",
    val merId: String = ""
)
