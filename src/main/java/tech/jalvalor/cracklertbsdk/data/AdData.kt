/*
 * Holds one ad's cpm, size, expiry, dpName and optional JSON config; @Keep stops shrinkers from
 * removing it.
 */
package tech.jalvalor.cracklertbsdk.data

import androidx.annotation.Keep
import kotlinx.serialization.json.JsonObject

@Keep
data class AdData(
    val cpm: Double,
    val width: Int,
    val height: Int,
    val expiry: Int,
    val dpName: String,
    val configParams: JsonObject?
)
