package com.solrivia.mobile.legacy.rendering.bidding.data.bid

import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration

/**
 * The winning bid as the rendering engine reads it.
 */
class BidResponse(
    val id: String?,
    val adm: String?,
    val price: Double?,
    val width: Int?,
    val height: Int?,
    val nurl: String?,
    val isVideo: Boolean,
    val adUnitConfiguration: AdUnitConfiguration,
)
