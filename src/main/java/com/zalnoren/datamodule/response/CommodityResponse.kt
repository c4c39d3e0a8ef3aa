/*
 * Wraps a nullable list of Commodity products, so readers must handle null.
 */
package com.zalnoren.datamodule.response

import com.zalnoren.datamodule.entity.Commodity

data class CommodityResponse(
    val products: List<Commodity>?
)
