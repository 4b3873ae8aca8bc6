/*
 * Records an ad render as a serializable analytics event of type AD_RENDER, linked to its request
 * through the reqId key.
 */
package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.analytics.AdRenderEvent")
class AdRenderEvent(
    @SerialName("reqId") val requestId: String,
    val placementId: String,
    val crId: String,
    val adType: AdType2,
    val ecpm: Double? = null,
    val reason: Int,
) : TrackEventImpl(EventType.AD_RENDER)
