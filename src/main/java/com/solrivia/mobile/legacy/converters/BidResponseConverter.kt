/*
 * Copies the winning bid's fields into the engine's BidResponse. With no winning bid, every bid
 * field becomes null, while isVideo and the configuration still carry over, so both renderers then
 * reject the missing markup.
 */
package com.solrivia.mobile.legacy.converters

import com.solrivia.bidservice.openrtb.response.BidResponse
import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration
import com.solrivia.mobile.legacy.rendering.bidding.data.bid.BidResponse as LegacyBidResponse

/**
 * Hands the OpenRTB response's winning bid to the rendering engine.
 */
fun BidResponse.toLegacy(adUnitConfiguration: AdUnitConfiguration): LegacyBidResponse {
    val bid = winningBid
    return LegacyBidResponse(
        id = bid?.id,
        adm = bid?.adm,
        price = bid?.price,
        width = bid?.width,
        height = bid?.height,
        nurl = bid?.nUrl,
        isVideo = isVideo,
        adUnitConfiguration = adUnitConfiguration,
    )
}
