/*
 * Groups the integer status codes that Result.status is compared against; only 200 marks success,
 * and the two negative values lie outside the HTTP-style range of 401 and 403.
 */
package com.zalnoren.basemodule.data

object ErrorCode{

    /**
     * 获取数据成功
     */
    const val Fetch_Data_Successful = 200

    /**
     * 获取数据失败
     */
    const val Fetch_Data_Failed = -2

    /**
     * 网络不佳/App运行异常
     */
    const val Network_Error = -1

    /**
     * 您需要登录后才可以操作
     */
    const val Login_Invalid = 401

    /**
     * 您无权操作
     */
    const val User_Invalid = 403

    /**
     * 您的账号在其他设备登录
     */
    const val User_Offline = 5111

    /**
     * 您的权限发生变化，请重新登录
     */
    const val Authority_Change = 5112
}
