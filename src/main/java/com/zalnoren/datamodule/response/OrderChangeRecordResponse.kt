/*
 * Order change record, with optional merchant and purchaser sides.
 */
package com.zalnoren.datamodule.response

import com.zalnoren.datamodule.entity.Cart

// 订单变更记录
data class OrderChangeRecordResponse(
    val merchant: OrderChangeRecord?,
    val purchaser: OrderChangeRecord?
) {
    /**
     * Each side: nullable cart list and mark, non-null premium and checkName.
     */
    data class OrderChangeRecord(
        val yxStoreCartQueryVos: List<Cart>?,
        val premium: Double,
        val mark: String?,
        val checkName: String
    )
}
