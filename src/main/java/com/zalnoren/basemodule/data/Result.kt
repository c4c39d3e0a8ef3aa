/*
 * Wraps one response payload with its status code and two optional message fields.
 */
package com.zalnoren.basemodule.data

data class Result<T>(
    /**
     * 状态，200代表成功，其他code值见 ErrorCode
     */
    val status: Int,
    val data: T,
    var message: String?,
    val msg: String? = null,
)
