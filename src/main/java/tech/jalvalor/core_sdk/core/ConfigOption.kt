package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One SSP's stats under an ad unit for one day, as AdStatsTracker counts them. */
@Serializable
@Keep
data class ConfigOption(
    @SerialName("a") val name: String = "",
    @SerialName("b") val counts: BidStats = BidStats(),
    @SerialName("c") val biddedCounts: BidStats = BidStats(),
    @SerialName("d") val loadTimeStats: RangeSpec = RangeSpec(),
    @SerialName("e") val failedLoadTimeStats: RangeSpec = RangeSpec(),
    @SerialName("f") var revenue: Double = 0.0,
    @SerialName("g") var revenueCount: Long = 0L,
    /** Whether the stats upload (syncAdUnits) has sent this entry. */
    @SerialName("h") var synced: Boolean = false,
)
