/*
 * Wraps a non-null list of Banner entries taken from the base module.
 */
package com.zalnoren.datamodule.response

import com.zalnoren.basemodule.data.Banner

data class CommodityBannerResponse(
    val banner: List<Banner>
)
