package com.zalnoren.datamodule.response

// 登录回传参数
data class LoginResponse(
    val expires_time: String?,
    val token: String?
)
