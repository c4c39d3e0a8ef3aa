/*
 * Carries one product's display text, three prices, chosen spec, cart quantity and cart id as a
 * Serializable value, with the per-spec details keyed by string inside commoditySpecs.
 */
package com.zalnoren.datamodule.entity

import java.io.Serializable

/**
 * Data-class equality includes the var fields, so editing count, prices or isSelected changes
 * equals and hashCode.
 */
data class Commodity(
    val id: Int,
    //规格类型
    val specType: Int,
    val image: String?,
    val storeName: String?,
    val pcName: String?,
    val brand: String?,
    val unitName: String?,
    val spec: String?,
    val description: String?,
    //价格
    var priceZt: Double,
    var pricePs: Double,
    //建议零售价
    var priceAdvise: Double,
    val productValue: Map<String, Any>?,
    //规格
    var commoditySpecs: CommoditySpecs?,
    //数量
    var count: Double,
    //购物车id
    var cartId: Int,
    //是否被选中
    var isSelected: Boolean = false
) : Serializable {

    /**
     * The nested types are Serializable too, because serializing a Commodity reaches into these
     * objects and would otherwise throw NotSerializableException.
     */
    data class CommoditySpecs(
        val productValue: Map<String, CommoditySpecsDetail>,
        val storeInfo: StoreInfo?
    ) : Serializable

    data class CommoditySpecsDetail(
        val id: Int,
        val sku: String?,
        val priceZt: Double,
        val pricePs: Double,
        val priceAdvise: Double,
        var isSelected: Boolean,
        var unique: String?
    ) : Serializable

    data class StoreInfo(
        val pricePs: Double,
        val priceAdvise: Double,
        val priceZt: Double
    ) : Serializable
}
