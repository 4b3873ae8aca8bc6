/*
 * Holds one set of app and device details (package, versions, IDs, locale, network, manufacturer)
 * as a serializable record. Its JSON keys are the single letters a through m, and ConfigResponse
 * carries a list of these records.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class AppSettings(
    @SerialName("a") val packageName: String,
    @SerialName("b") val appVersion: String,
    @SerialName("c") val deviceId: String,
    @SerialName("d") val countryCode: String,
    @SerialName("e") val osVersion: String,
    @SerialName("f") val sdkVersion: String,
    @SerialName("g") val advertisingId: String,
    @SerialName("h") val language: String,
    @SerialName("i") val timezone: String,
    @SerialName("j") val userAgent: String,
    @SerialName("k") val ipAddress: String,
    @SerialName("l") val networkType: String,
    @SerialName("m") val manufacturer: String
) {
    /**
     * Prints each field under its one-letter serial key rather than its property name, with a
     * fixed label in front.
     */
    override fun toString(): String =
        "o5(a=$packageName, b=$appVersion, c=$deviceId, d=$countryCode, e=$osVersion, f=$sdkVersion, " +
            "g=$advertisingId, h=$language, i=$timezone, j=$userAgent, k=$ipAddress, l=$networkType, " +
            "m=$manufacturer)"
}
