package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Click and impression counts of one in-house ad (AdCallback.id), kept in AdStatsTracker.inHouseStats. */
@Serializable
@Keep
data class InHouseAdStats(
    @SerialName("a") val id: String = "",
    @SerialName("b") var clicks: Int = 0,
    @SerialName("c") var impressions: Int = 0,
) {
    /** The in-house ad's id, as the in-house server's request names it. */
    val adUnitId: String get() = id
}
