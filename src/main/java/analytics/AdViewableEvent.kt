/*
 * A serializable ad-viewable analytics record: requestId and creativeId are written under the keys
 * reqId and crId, and ecpm defaults to null.
 */
package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.analytics.AdViewableEvent")
internal class AdViewableEvent(
    @SerialName("reqId") val requestId: String,
    val placementId: String,
    @SerialName("crId") val creativeId: String,
    val adType: AdType2,
    val ecpm: Double? = null
) : TrackEventImpl(eventType = EventType.AD_VIEWABLE) {

    companion object
}
