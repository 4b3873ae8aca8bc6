/*
 * Serializable holder of a copy-on-write list of AdUnitMeta under serial name a, empty by default.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep @Serializable
data class FreqCapConfig(
    @SerialName("a")
    val freqCaps: CopyOnWriteList<AdUnitMeta> = CopyOnWriteList(),
) {
    override fun toString(): String = "f1(a=$freqCaps)"
}
