/*
 * Carries a staff member's real name, phone and role as strings.
 */
package com.zalnoren.datamodule.request

data class AddStaffRequest(
    val real_name: String,
    val phone: String,
    val role: String
)
