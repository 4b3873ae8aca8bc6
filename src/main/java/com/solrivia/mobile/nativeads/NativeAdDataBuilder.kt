/*
 * Turns a bid response into NativeAdData. It decodes the winning bid's markup and copies its
 * fields. Any auction-price macro in the click and tracker URLs is replaced with the bid price.
 */
package com.solrivia.mobile.nativeads

import com.solrivia.bidservice.openrtb.response.BidResponse
import com.solrivia.ktx.replace
import com.solrivia.serialization.json.defaultJson
import kotlinx.serialization.decodeFromString

/**
 * Returns null when there is no winning bid, no markup, or the markup decodes to null.
 */
internal fun NativeAdData.Companion.build(bidResponse: BidResponse): NativeAdData? {
    val winningBid = bidResponse.winningBid ?: return null
    val adm = winningBid.adm ?: return null
    val nativeAdm = defaultJson.decodeFromString<NativeAdm?>(adm) ?: return null
    // Empty when the bid has no price, so URLs then keep their macros unchanged.
    val macrosToValue = buildMap {
        winningBid.price?.let {
            this["\\\$\\{AUCTION_PRICE\\}"] = it.toDouble().toString()
        }
    }
    return NativeAdData(
        title = nativeAdm.title,
        description = nativeAdm.description,
        iconUrl = nativeAdm.iconUrl,
        imageUrl = nativeAdm.imageUrl,
        callToAction = nativeAdm.callToAction,
        sponsoredBy = nativeAdm.sponsoredBy,
        clickUrl = nativeAdm.actualLink?.url?.replace(macrosToValue),
        clickTrackers = nativeAdm.actualLink?.clickTrackers?.map { it.replace(macrosToValue) },
        impTrackers = nativeAdm.actualEventTrackers?.asSequence()
            ?.filter { it.url != null }
            ?.map {
                // Safe to unwrap because the filter above drops trackers whose url is null.
                it.url!!.replace(macrosToValue)
            }
            ?.toList()
    )
}
