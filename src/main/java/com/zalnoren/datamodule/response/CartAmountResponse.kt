/*
 * Wraps the cart item count, which is typed as Double rather than an integer.
 */
package com.zalnoren.datamodule.response

data class CartAmountResponse(
    val count: Double  //商品总数
)
