/*
 * Carries one merchant's distributor record; it is Serializable, and isPrimary is the only field
 * that can change after construction.
 */
package com.zalnoren.datamodule.entity

import java.io.Serializable

data class Distributor(
    val id: Int,
    val merchantId: Int,
    val merchantName: String?,
    val merchantPhone: String?,
    val merchantCode: Int,
    val status: Boolean,
    /**
     * 分销商主账号
     * */
    var isPrimary: Boolean
) : Serializable
