/*
 * Captures one ad request's outcome as a serializable AD_REQUEST analytics event, with HTTP
 * status, duration, connection details and the ad types and ids involved.
 */
package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.analytics.AdRequestEvent")
class AdRequestEvent(
    @SerialName("reqId") val requestId: String,
    val httpCode: Int,
    val duration: Int,
    val connectionType: String,
    val vpn: Boolean? = null,
    val placementId: String,
    val adTypes: List<AdType2>,
    val crIds: List<String>,
    val reason: Int,
) :
    TrackEventImpl(EventType.AD_REQUEST)
