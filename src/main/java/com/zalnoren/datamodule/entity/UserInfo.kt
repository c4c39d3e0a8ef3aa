package com.zalnoren.datamodule.entity

//用户信息
data class UserInfo(
    //真实姓名
    val realName: String?,
    //用户名
    val username: String?,
    //用户头像
    var avatar: String?,
    val role: String,
    //企业所在机构名称
    val companyName: String?,
    //对应的经营单位
    var merchantVO: Distributor?,
    //用户id
    val userId: Int,
    //机构id
    val purId: Int,
)
