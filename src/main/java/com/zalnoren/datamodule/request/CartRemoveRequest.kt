/*
 * Carries several cart ids at once as one list of integers.
 */
package com.zalnoren.datamodule.request

data class CartRemoveRequest(
    val ids: List<Int>
)
