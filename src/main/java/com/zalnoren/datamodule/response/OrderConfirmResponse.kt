package com.zalnoren.datamodule.response

// 提交订单返回参数
data class OrderConfirmResponse(
    val orderKey: String?
)
