/*
 * Event whose integer type names a navigation target: ToCommodity (1) or ToCart (2).
 */
package com.zalnoren.basemodule.event

data class FarmBatchEvent(
    val type: Int
){
    companion object{
        /**
         * 跳转到商品
         */
        const val ToCommodity = 1

        /**
         * 跳转到购物车
         */
        const val ToCart = 2
    }
}
