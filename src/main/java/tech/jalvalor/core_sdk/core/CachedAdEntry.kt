/*
 * Holds one cached entry with six fields keyed a to f; none has a default, so every key must be
 * present when decoding.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class CachedAdEntry(
    @SerialName("a")
    val headline: String,
    @SerialName("b")
    val body: String,
    @SerialName("c")
    val iconUrl: String,
    @SerialName("d")
    val score: Double,
    @SerialName("e")
    val expiresAt: Long,
    @SerialName("f")
    val adId: String
)
