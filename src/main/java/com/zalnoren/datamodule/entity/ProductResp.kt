/*
 * Pairs a mutable product list with totalElements, an Int kept apart from the list's size.
 */
package com.zalnoren.datamodule.entity

data class ProductResp(
        val totalElements: Int,
        val content: MutableList<Product>
) {
}
