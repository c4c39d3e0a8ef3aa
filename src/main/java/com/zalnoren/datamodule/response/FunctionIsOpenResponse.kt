/*
 * Wraps a single non-null Boolean flag.
 */
package com.zalnoren.datamodule.response

data class FunctionIsOpenResponse(
    val flag: Boolean
)
