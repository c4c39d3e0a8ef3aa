/*
 * Returns carts sorted by product category name; null names sort first.
 */
package com.zalnoren.farmbatchmodule.utils

import com.zalnoren.datamodule.entity.Cart

object CommodityUtils {

    /**
     * 购物车按品类名称排序
     */
    fun sortCartByCategory(data: List<Cart>) =
        data.sortedBy { it.productInfo?.pcName }
}
