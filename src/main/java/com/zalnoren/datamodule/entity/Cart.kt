/*
 * One cart line with mutable quantities, an optional product and Java serialization support.
 */
package com.zalnoren.datamodule.entity

import java.io.Serializable

data class Cart(
    val id: Int,
    var cartNum: Double,
    var changeNum: Double,
    val pricePs: Double,
    val productInfo: Commodity?,
    var isSelected: Boolean = false
) : Serializable
