package com.zalnoren.datamodule.entity

import com.google.gson.annotations.SerializedName

/**
 * The saved shipping address; the region and contact fields are edited in place before saving.
 */
data class ShippingAddress(
    val id: Int,
    var name: String?,
    var phone: String?,
    var province: String?,
    var city: String?,
    var district: String?,
    var detail: String?,
    @SerializedName("post_code")
    val postCode: Int
)
