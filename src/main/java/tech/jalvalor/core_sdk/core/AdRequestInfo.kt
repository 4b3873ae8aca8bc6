/*
 * Holds device and app details as a serializable data class, and @Keep keeps it from being shrunk.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AdRequestInfo(
    val deviceId: String,
    val bundleId: String,
    val appVersion: String,
    val osVersion: String,
    val model: String,
    val manufacturer: String,
    val locale: String,
) {
    /**
     * Prints the values under the short labels a to g, in declaration order, instead of property
     * names.
     */
    override fun toString(): String =
        "o3(a=$deviceId, b=$bundleId, c=$appVersion, d=$osVersion, e=$model, f=$manufacturer, g=$locale)"
}
