/*
 * Holds one published price with its unit; only id, pid and price are non-null.
 */
package com.zalnoren.datamodule.entity

data class Price(
        val id:Int,
        val pid:Int,
        val storeName: String?,
        val price: Double,
        val unitName: String?,
        val publishDate: String?
)
