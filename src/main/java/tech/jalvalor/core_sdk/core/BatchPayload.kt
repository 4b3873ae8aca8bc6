/*
 * Serializable pairing of unit records with creative records, each list stored under a
 * single-letter JSON key.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BatchPayload(
    @SerialName("a")
    val items: List<AdUnitRecord>,
    @SerialName("b")
    val tags: List<AdCreativeRecord>
)
