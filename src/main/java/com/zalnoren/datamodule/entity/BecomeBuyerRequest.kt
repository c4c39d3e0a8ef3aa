/*
 * Immutable value holder of twelve String fields and one Int, idDocType; as a data class it gets
 * generated equals, hashCode, toString and copy.
 */
package com.zalnoren.datamodule.entity

data class BecomeBuyerRequest(
    val address: String,
    val addressCity: String,
    val addressDistrict: String,
    val addressProvince: String,
    val businessLicenseCode: String,
    val businessLicenseCopyFilePath: String,
    val contactPerson: String,
    val contactTel: String,
    val idCardNumber: String,
    val idDocType: Int,
    val legalPerson: String,
    val name: String,
    val allAddress: String
)
