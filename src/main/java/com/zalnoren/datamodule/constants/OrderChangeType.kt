/*
 * String codes naming order change kinds: creation, acceptance, online payment and offline
 * payment.
 */
package com.zalnoren.datamodule.constants

object OrderChangeType {
    const val CreateOrder = "create_order" // 创建订单
    const val AcceptOrder = "accept_order" // 接受订单
    const val PayOnline = "pay_online" // 在线支付
    const val PayOffline = "pay_offline" // 线下支付
}
