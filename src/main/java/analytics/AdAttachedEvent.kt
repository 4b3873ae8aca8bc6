/*
 * Serializable tracking event of type AD_ATTACHED that records the request, placement, creative
 * and ad type involved.
 */
package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the serialized type name the same wherever this class is moved.
 */
@Serializable
@SerialName("com.opera.ads.internal.analytics.AdAttachedEvent")
class AdAttachedEvent(
    val reqId: String,
    val placementId: String,
    val crId: String,
    val adType: AdType2,
) : TrackEventImpl(EventType.AD_ATTACHED)
