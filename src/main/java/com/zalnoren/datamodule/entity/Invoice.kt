package com.zalnoren.datamodule.entity

import java.io.Serializable

/**
 * 发票
 * */
data class Invoice(
    val id: Int,
    // 订单开始时间(单位毫秒)
    val orderStartTimeI: Long,
    //订单结束时间(单位毫秒)
    val orderEndTimeI: Long,
    // 订单总数
    val orderNum: Int,
    // 金额
    val invoiceMoney: Double,
    // 支付状态(0.未支付 1.已提交 2.支付中 3.支付成功 4.支付失败 5.拒绝)
    val payStatus: Int,
    // 结算商家名称
    val merName: String?,
    // 支付宝交易号
    val payNum: String?,

    // 对账时间
    val invoiceTime: Long,
    // 发票图片地址
    val invoicePath: String? = null
) : Serializable {
    /**
     * Nested type with two status codes. It is not Serializable, unlike the enclosing Invoice.
     */
    data class Detail(
        /**
         * 开通打款账号状态枚举
         * 0.未开通 1.已开通 2.开通中
         */
        val openPayStatus: Int,
        /**
         * 开通打款账号状态
         * 0.校验 1.通过 2.不通过
         */
        val openPayUserStatus: Int
    )
}
