/*
 * Event payload carrying a cart amount as a Double.
 */
package com.zalnoren.basemodule.event

data class CartAmount(
    val amount: Double,
)
