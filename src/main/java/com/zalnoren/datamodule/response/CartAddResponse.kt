/*
 * Wraps one integer cart ID, while OrderConfirmRequest carries cartId as a String.
 */
package com.zalnoren.datamodule.response

data class CartAddResponse(
    val cartId: Int
)
