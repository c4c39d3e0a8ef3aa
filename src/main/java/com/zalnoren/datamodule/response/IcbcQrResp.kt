/*
 * Nests an IcbcQrResult, which holds a QR code string and a success flag, under result.
 */
package com.zalnoren.datamodule.response

data class IcbcQrResp(
    val result: IcbcQrResult
) {
    data class IcbcQrResult(
        val qrcode: String,
        val success: Boolean
    )
}
