/*
 * Serializable list of metric snapshots stamped with a time, which defaults to the construction
 * moment in epoch milliseconds.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TimedPayload(
    @SerialName("a")
    var timestamp: Long = System.currentTimeMillis(),
    @SerialName("b")
    var payload: CopyOnWriteList<AdMetricsSnapshot> = CopyOnWriteList()
)
