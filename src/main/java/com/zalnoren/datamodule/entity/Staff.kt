package com.zalnoren.datamodule.entity

import java.io.Serializable

//员工
data class Staff(
    val avatar: String,
    val realName: String?,
    val phone: String?,
    val role: String?,
    val uid: Int,
    //用户名
    val username: String?
) : Serializable
