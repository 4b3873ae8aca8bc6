/*
 * Holds a named setting made of three ratios, an on-off flag, a label and two duration limits,
 * each with a default and serialized under a one-letter key. The getters sspName, margin, price
 * and cap simply return name, midRatio, minRatio and maxRatio.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ViewabilityConfig(
    @SerialName("a") val name: String = "",
    @SerialName("b") val minRatio: Double = 0.01,
    @SerialName("c") val midRatio: Double = 0.20,
    @SerialName("d") val maxRatio: Double = 0.50,
    @SerialName("e") val enabled: Boolean = false,
    @SerialName("f") val label: String = "",
    @SerialName("g") val minDurationMs: Int = -1,
    @SerialName("h") val maxDurationMs: Int = -1
) {
    /** As the unit's per-SSP settings (AdUnitInfo.sspConfigs) read it: the SSP's name and its margin. */
    val sspName: String get() = name
    val margin: Double get() = midRatio
    val price: Double get() = minRatio
    val cap: Double get() = maxRatio
}
