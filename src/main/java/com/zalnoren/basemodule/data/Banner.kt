/*
 * Holds a banner's picture and link; either may be null.
 */
package com.zalnoren.basemodule.data

data class Banner(
    val pic: String?,
    val url: String?
)
