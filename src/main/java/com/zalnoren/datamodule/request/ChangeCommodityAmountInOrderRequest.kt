/*
 * Lists Double counts keyed by cid, alongside the oldOrderKey string.
 */
package com.zalnoren.datamodule.request

data class ChangeCommodityAmountInOrderRequest(
    val cartInfoList: List<CommodityAmountInOrder>,
    val oldOrderKey: String
) {
    data class CommodityAmountInOrder(
        val cid: Int,
        val count: Double
    )
}
