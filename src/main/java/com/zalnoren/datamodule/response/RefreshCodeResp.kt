/*
 * Pairs a payNum with an IcbcQrResp.IcbcQrResult, both non-null.
 */
package com.zalnoren.datamodule.response

data class RefreshCodeResp(
    val payNum: String,
    val result: IcbcQrResp.IcbcQrResult
) {

}
