/*
 * The total is a String, while each cart item gives a Double quantity, a newPrice and a productId.
 */
package com.zalnoren.datamodule.request

data class CreateOrderReq(
    val totalMoney: String,
    val cartItemParams: List<CartItem>
) {
    data class CartItem(
        val cartNum: Double,
        val newPrice: Double,
        val productId: Int
    )
}
