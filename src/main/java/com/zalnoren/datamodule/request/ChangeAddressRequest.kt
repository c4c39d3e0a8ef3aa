/*
 * Sends the id with a nested province, city and district, plus detail, contact name, phone and
 * integer post code.
 */
package com.zalnoren.datamodule.request

data class ChangeAddressRequest(
    val id: Int,
    val address: Address,
    val detail: String,
    val name: String,
    val phone: String,
    val post_code: Int
) {
    data class Address(
        val province: String,
        val city: String,
        val district: String
    )
}
