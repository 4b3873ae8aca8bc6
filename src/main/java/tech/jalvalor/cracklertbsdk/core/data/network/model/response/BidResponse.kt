/*
 * Holds one decoded bid reply: kotlinx.serialization builds it from JSON, and since every property
 * has a default, keys missing from the payload leave that property null, or false for
 * privacyIconDisplay.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@Keep
data class BidResponse(
    val price: Double? = null,
    val cur: String? = null,
    val adm: String? = null,
    val demandPartner: String? = null,
    val creativeWidth: Int? = null,
    val creativeHeight: Int? = null,
    val clickTracker: String? = null,
    val impressionTracker: String? = null,
    val firstQuarterTracker: String? = null,
    val secondQuarterTracker: String? = null,
    val thirdQuarterTracker: String? = null,
    val fourthQuarterTracker: String? = null,
    val expiryTime: Int? = null,
    val logEnabled: Int? = null,
    val rewardedUrl: String? = null,
    val viewabilityUrl: String? = null,
    val customParams: JsonObject? = null,
    val renderingParams: JsonObject? = null,
    val optParams: JsonObject? = null,
    val coreConfigParams: JsonObject? = null,
    val vastParams: JsonObject? = null,
    val privacyIconDisplay: Boolean? = false,
    val creativeType: String? = null
)
