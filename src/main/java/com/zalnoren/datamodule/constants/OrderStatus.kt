/*
 * Integer status codes for the four order lists; the numbers are not sequential.
 */
package com.zalnoren.datamodule.constants

object OrderStatus {
    // 待接单列表
    const val TYPE_1 = 10

    // 待付款列表
    const val TYPE_2 = 14

    // 配送中列表
    const val TYPE_3 = 11

    // 历史列表
    const val TYPE_4 = 15
}
