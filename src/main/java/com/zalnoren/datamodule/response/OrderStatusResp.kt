/*
 * Carries an order status as a non-null string.
 */
package com.zalnoren.datamodule.response

data class OrderStatusResp(
    val orderStatus: String
) {

}
