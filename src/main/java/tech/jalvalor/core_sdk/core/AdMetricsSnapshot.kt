package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AdMetricsSnapshot(
    @SerialName("a")
    val label: String = "",
    @SerialName("d")
    var requests: Long = 0L,
    @SerialName("e")
    var fillRate: Double = 0.0,
    @SerialName("f")
    var clicks: Long = 0L,
    @SerialName("g")
    var revenue: Double = 0.0,
    @SerialName("i")
    var cpm: Double = 0.0,
    @SerialName("j")
    var currency: String = "",
    @SerialName("k")
    var ecpm: Double = 0.0
) {
    /**
     * As NoticeSender counts a unit's bid notices: losses and the last winning price against it
     * (d, e), wins and the publisher revenue they brought (f, g).
     */
    var lossCount: Long
        get() = requests
        set(value) { requests = value }
    var lastLossPrice: Double
        get() = fillRate
        set(value) { fillRate = value }
    var winCount: Long
        get() = clicks
        set(value) { clicks = value }
    var winRevenue: Double
        get() = revenue
        set(value) { revenue = value }
    // The unit's dynamic bid multiplier (read as its eCPM by CrackleMediationAdView) and the request
    // it was last adjusted for (BidPriceCalculator.getBidOld).
    var multiplier: Double
        get() = ecpm
        set(value) { ecpm = value }
    var lastRequestId: String
        get() = currency
        set(value) { currency = value }
}
