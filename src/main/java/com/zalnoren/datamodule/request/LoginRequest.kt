/*
 * Pairs a username with a code string for logging in.
 */
package com.zalnoren.datamodule.request

data class LoginRequest(
    val username: String,
    val code: String
)
