/*
 * Pairs a cart entry id with its new Double quantity.
 */
package com.zalnoren.datamodule.request

data class CartAmountChangeRequest(
    val id: Int,
    val number: Double
)
