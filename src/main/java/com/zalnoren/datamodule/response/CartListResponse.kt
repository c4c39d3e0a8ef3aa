/*
 * Splits carts into a valid list and an invalid list, and either list may be null.
 */
package com.zalnoren.datamodule.response

import com.zalnoren.datamodule.entity.Cart

data class CartListResponse(
    val valid: List<Cart>?, //有效购物车
    val invalid: List<Cart>? //失效购物车
)
