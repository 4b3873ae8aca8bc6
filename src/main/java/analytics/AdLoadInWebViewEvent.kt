/*
 * Analytics event for an ad being loaded into a WebView, carrying the request, placement and
 * creative ids and the ad type.
 */
package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit SerialName keeps the serialized type name independent of this class's package and
 * name.
 */
@Serializable
@SerialName("com.opera.ads.internal.analytics.AdLoadInWebViewEvent")
class AdLoadInWebViewEvent(

    val reqId: String,

    val placementId: String,

    /**
     * Creative Id.
     */
    val crId: String,

    /**
     * Ad type.
     */
    val adType: AdType2
) : TrackEventImpl(EventType.AD_LOAD_IN_WEBVIEW)
