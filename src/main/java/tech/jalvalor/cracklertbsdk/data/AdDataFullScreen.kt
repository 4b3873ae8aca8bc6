/*
 * Holds a full-screen ad's cpm, its cur string and an optional JSON config, which defaults to
 * null.
 */
package tech.jalvalor.cracklertbsdk.data

import androidx.annotation.Keep
import kotlinx.serialization.json.JsonObject

@Keep
data class AdDataFullScreen(
    val cpm: Double,
    val cur: String,
    val configParams: JsonObject? = null
)
