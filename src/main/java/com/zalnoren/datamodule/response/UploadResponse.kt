/*
 * Upload result: a nullable link plus an integer errno.
 */
package com.zalnoren.datamodule.response

data class UploadResponse(
    val link: String?,
    val errno: Int
)
