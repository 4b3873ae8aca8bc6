package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The in-house server's answer as AdConfigStore.saveInHouseApiData keeps it: when the in-house
 * ads' cache expires (ms), the in-house ads, and when the session expires (ms).
 */
@Serializable
@Keep
data class ServerInfo(
    @SerialName("a") var cacheExpired: Long = 0L,
    @SerialName("b") var stats: CopyOnWriteList<AdCallback> = CopyOnWriteList(),
    @SerialName("c") var sessionExpired: Long = 0L,
) {
    /** When the in-house data was last due, as AdStatsTracker reads it. */
    val timestamp: Long get() = cacheExpired
}
