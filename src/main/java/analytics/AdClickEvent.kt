/*
 * Serializable AD_CLICK event that ties an ad click to its request, placement and creative,
 * recording the click handler and destination; element may be omitted.
 */
package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.analytics.AdClickEvent")
class AdClickEvent(
    val reqId: String,
    val placementId: String,
    val crId: String,
    val adType: AdType2,
    val clickHandler: String,
    val destinationUrl: String,
    val element: String? = null,
) : TrackEventImpl(EventType.AD_CLICK)
