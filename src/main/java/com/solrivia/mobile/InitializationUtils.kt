/*
 * Compares bid prices with floors: a floor comes from the placement name or the config
 * credentials, grossed up for the fee. A bid response passes when its winning price reaches it,
 * and the winning bid's bUrl is notified. Java callers see these functions on InitializationKt.
 */
@file:JvmName("InitializationKt")

package com.solrivia.mobile

import com.solrivia.bidservice.openrtb.response.BidResponse
import com.solrivia.credentials.AdNetworkConfig
import com.solrivia.mobile.legacy.rendering.networking.DisplayNotifier
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive

// The eCPM encoded in the placement wins over the configured bid floor; the fee (cpv) is added on top
fun AdNetworkConfig.getBidFloorIncludingFee(placement: String?): Double? {
    val price = getEcpmFromPlacement(placement) ?: getBidFloor()
    // For example, 2.0 with cpv 0.2 gives 2.0 / 0.8 = 2.5, and a null cpv leaves the price
    // unchanged.
    return price?.div(1.0 - (cpv ?: 0.0))
}

private fun AdNetworkConfig.getBidFloor(): Double? {
    // A missing "bidfloor" key becomes JsonNull, whose doubleOrNull is null.
    return this.credentials?.let { (it["bidfloor"] ?: JsonNull).jsonPrimitive.doubleOrNull }
}

// Reads the value that follows an "ecpm" part in a placement name split by "_"
fun getEcpmFromPlacement(placement: String?): Double? {
    val partsPlacement = placement?.split("_") ?: return null
    var ecpmStringValue: String? = null
    for (i in partsPlacement.indices) {
        // "banner_ecpm_1.5" gives 1.5; a trailing "ecpm" has no value, so the scan moves on.
        if (partsPlacement[i] == "ecpm") {
            if (i + 1 < partsPlacement.size) {
                ecpmStringValue = partsPlacement[i + 1]
                break
            }
        }
    }
    if (ecpmStringValue == null) {
        return null
    }
    // Text such as "high" yields null instead of throwing.
    return runCatching {
        ecpmStringValue.toDouble()
    }.getOrNull()
}

private fun BidResponse.getPriceFromBidResponse(): Double? {
    return this.winningBid?.price
}

fun BidResponse.isActualPriceSatisfiesBidFloor(bidFloor: Double?): Boolean {
    if (bidFloor == null) {
        return true
    }
    // No floor accepts any response, a missing winning price rejects, and equality passes.
    val priceFromBidResponse = this.getPriceFromBidResponse() ?: return false
    return priceFromBidResponse >= bidFloor
}

fun BidResponse.trackBUrl() {
    val winningBid = this.winningBid ?: return
    val burl = winningBid.bUrl ?: return
    // A null price is sent as an empty string.
    DisplayNotifier(burl)
        .notifyDisplay(winningBid.price?.toString() ?: "")
}
