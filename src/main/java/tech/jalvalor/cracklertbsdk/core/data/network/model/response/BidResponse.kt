package tech.jalvalor.cracklertbsdk.core.data.network.model.response

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import u5.A_2

/**
 * Every field has a default, so a response missing any key still deserializes: absent keys become
 * null, except privacyIconDisplay, which becomes false. Keep stops code shrinking from removing or
 * renaming the class.
 */
@Serializable
@Keep
data class BidResponse(
    val price: Double? = null,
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
    val customParams: A_2? = null,
    val renderingParams: A_2? = null,
    val optParams: A_2? = null,
    val coreConfigParams: A_2? = null,
    val vastParams: A_2? = null,
    val privacyIconDisplay: Boolean? = false,
    val creativeType: String? = null
)
