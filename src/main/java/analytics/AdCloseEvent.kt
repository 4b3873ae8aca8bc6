package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps encoded payloads independent of the class name.
 */
@Serializable
@SerialName("com.example.ads.internal.analytics.AdCloseEvent")
class AdCloseEvent(
    val reqId: String,
    val placementId: String,
    val crId: String,
    val adType: AdType2,
    val duration: Long
) : TrackEventImpl(EventType.AD_CLOSE, null)
