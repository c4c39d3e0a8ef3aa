package com.zalnoren.datamodule.request

/**
 * Only phone and realName are required; omitted fields default to empty strings or zero, and mark
 * may be null.
 */
data class OrderCreateRequest(
    val phone: String, //联系电话
    val realName: String, //联系人
    val payType: String = "", //支付类型
    val addressId: String = "", //收货地址ID
    val couponId: Int = 0, //优惠券ID
    val from: String = "",
    val isChannel: Int = 0,
    val mark: String? = "",
    val shippingType: Int = 0, //快递类型
    val storeId: Int = 0, //门店编号
    val useIntegral: Int = 0, //是否使用积分
    val mid: Int = 0 //商户ID
)
