/*
 * Serializable holder for cached entries stored under key "a", empty by default.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class AdBatch(
    @SerialName("a")
    val items: CopyOnWriteList<CachedAdEntry> = CopyOnWriteList()
)
