/*
 * Serializable record under keys "a" to "d"; when the keys are missing or no arguments are given,
 * it takes the current time in milliseconds, empty payload and label, and a randomAlphanumeric
 * identifier.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TimestampedRecord(
    @SerialName("a")
    var timestamp: Long = System.currentTimeMillis(),
    @SerialName("b")
    var payload: CopyOnWriteList<NamedPayload> = CopyOnWriteList(),
    @SerialName("c")
    var label: String = "",
    @SerialName("d")
    val identifier: String = AdUnitDefaults.randomAlphanumeric(),
) {
    override fun toString(): String =
        "d1(a=$timestamp, b=$payload, c=$label, d=$identifier)"
}
