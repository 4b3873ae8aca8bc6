/*
 * Serializable tracking event of type AD_BID that records the request, the placement, a list of ad
 * types and an integer bid type.
 */
package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.analytics.AdBidEvent")
class AdBidEvent(
    val reqId: String,
    val placementId: String,
    val adTypes: List<AdType2>,
    val bidType: Int,
) : TrackEventImpl(EventType.AD_BID)
