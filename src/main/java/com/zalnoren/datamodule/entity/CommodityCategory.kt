/*
 * Describes a category node with a mutable selection flag and a children list that may be null.
 */
package com.zalnoren.datamodule.entity

import java.util.ArrayList

data class CommodityCategory(
    val id: Int,
    val pid: Int,
    var isSelected: Boolean = false,
    val cateName: String?,
    val pic: String?,
    val children: ArrayList<CommodityCategory>?
)
