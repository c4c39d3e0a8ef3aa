/*
 * Role codes are the strings "1" to "4", and getRoleName turns a code into its Chinese display
 * name and any other code into the unknown label.
 */
package com.zalnoren.datamodule.constants

object Role {
    // 管理员
    const val MANAGER = "1"

    // 采购
    const val PURCHASE = "2"

    // 收货
    const val RECEIPT = "3"

    // 财务
    const val FINANCE = "4"

    fun getRoleName(role: String) = when (role) {
        MANAGER -> "管理员"
        PURCHASE -> "采购"
        RECEIPT -> "收货"
        FINANCE -> "财务"
        else -> "未知"
    }
}
