/*
 * Holds one product whose price, count and isSelected can change after creation; isSelected starts
 * false.
 */
package com.zalnoren.datamodule.entity

data class Product(

        val id: Int,
        val storeName: String?,
        val image: String?,
        var price: Double,
        val unitName: String?,
        var count: Double,
        var isSelected: Boolean = false
)
