/*
 * Carries an integer uid with nullable real name, phone and account values.
 */
package com.zalnoren.datamodule.entity

data class RoleInfo(
    val uid: Int,
    val realName: String?,
    val phone: String?,
    val account: String?,
)
