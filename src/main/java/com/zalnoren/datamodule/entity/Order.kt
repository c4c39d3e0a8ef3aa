/*
 * Holds one order and nests its cart lines, status-change history and merchant inside it, so the
 * whole graph can pass through Java serialization; any non-null Cart or Distributor it holds must
 * be Serializable too, or serialization fails at runtime.
 */
package com.zalnoren.datamodule.entity

import java.io.Serializable

data class Order(
        val id: Int,
        val orderId: String?,
        val realName: String?,
        val userPhone: String?,
        val unique: String?,
        val invoice: String?,
        val createTime: String?,
        val totalPrice: Double,
        val payPrice: Double,
        val paid: Int,
        var cartInfo: List<Cart>?,
        val yxStoreOrderStatusList: List<OrderChangeHistory>?,
        val merchantVO: Distributor?,
        val mark: String?,
        val premium: Double,
        var isSelected: Boolean = false

) : Serializable {
    /**
     * One status change of an order, made Serializable so the history list can be serialized along
     * with the order.
     */
    data class OrderChangeHistory(
            val real_name: String,
            val changeType: String?,
            val changeMessage: String?,
            val changeTime: Long

    ):Serializable
}
