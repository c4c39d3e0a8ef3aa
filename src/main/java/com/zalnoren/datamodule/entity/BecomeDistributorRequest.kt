/*
 * Holds a distributor application's fields: the company address split into province, city and
 * district, contact and legal-person details, a credit code, and several licence and ID document
 * lists, each a list of strings.
 */
package com.zalnoren.datamodule.entity

/**
 * The document type and organization type are plain integer codes; nothing here defines or checks
 * which values they may take.
 */
data class BecomeDistributorRequest(
    val businessLicence: List<String>,
    val companyAddress: String,
    val companyAddressCity: String,
    val companyAddressDistrict: String,
    val companyAddressProvince: String,
    val foodOperationLicence: List<String>,
    val headEmail: String,  // 机构或企业联系人邮箱
    val headMobile: String,  // 机构或企业联系人手机
    val healthAndOperationCertificate: List<String>,
    val idCard: List<String>,
    val idCardNumber: String, // 证件号码
    val idDocType: Int,  // 证件类型
    val legalPerson: String, // 法人姓名
    val legalPersonMobile: String, // 法人手机号
    val merchantName: String, // 机构名称
    val organizationType: Int,
    val socialCreditCode: String, // 统一信用编码
    val storeHead: String, // 负责人姓名
    val storeName: String, // 机构简称
)
