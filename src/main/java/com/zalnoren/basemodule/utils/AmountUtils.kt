/*
 * Normalizes typed amounts: caps them at 9999, strips leading zeros from whole numbers and
 * truncates to one decimal place.
 */
package com.zalnoren.basemodule.utils

import kotlin.math.floor
import kotlin.math.min

object AmountUtils {
    /**
     * Examples: "12345" gives "9999", "007" gives "7", "3.456" gives "3.4" (cut, not rounded), and
     * unparsable text such as "abc" gives "0.0".
     */
    fun format(input: String) = if (input.isEmpty()) "0" else try {
        var result = input
        var num = input.toDouble()
        if (num > 9999) {
            //限制金额最大为9999
            result = toString(9999.0)
        } else if (result.startsWith("0") && !result.contains(".")) {
            result = num.toInt().toString()
        } else if (result.contains(".")) {
            //截取一位小数
            result = result.substring(0, min(result.indexOf(".") + 2, result.length))
        }

        result
    } catch (e: Exception) {
        "0.0"
    }

    /**
     * 保留一位小数的格式化
     */
    fun toString(price: Double): String =
        if (price > floor(price)) String.format("%.01f", price) else String.format("%d", price.toInt())
}
