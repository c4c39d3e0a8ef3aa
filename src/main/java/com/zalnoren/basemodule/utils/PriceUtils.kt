/*
 * Formats prices with exactly two decimals, e.g. 3.0 gives 3.00.
 */
package com.zalnoren.basemodule.utils

object PriceUtils {
    fun toPriceStr(price: Double): String {
        return String.format("%.02f", price)
    }
}
