/*
 * Serializable pair of an ad unit id and a concurrent queue of Longs, stored under serial names a
 * and b.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AdUnitMeta(
    @SerialName("a")
    val adUnitId: String,
    @SerialName("b")
    val settings: ConcurrentQueueCollection<Long> = ConcurrentQueueCollection(),
) {
    override fun toString(): String = "f2(a=$adUnitId, b=$settings)"
}
