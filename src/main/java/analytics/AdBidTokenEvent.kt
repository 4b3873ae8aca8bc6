/*
 * Records a bid token event as a serializable tracking record, where the transient adFormat and
 * adSize serve only to derive the serialized format and size strings during construction.
 */
package analytics

import ads.AdFormat
import ads.AdSize2
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Unless format or size is passed explicitly, an adFormat yields its name lowercased with the US
 * locale, and a 320 by 50 adSize becomes "320x50".
 */
@Serializable
@SerialName("com.opera.ads.internal.analytics.AdBidTokenEvent")
class AdBidTokenEvent(
    val reqId: String,
    val len: Int,
    val connectionType: String,
    val vpn: Boolean? = null,
    val placementId: String? = null,
    @Transient
    val adFormat: AdFormat? = null,
    @Transient
    val adSize: AdSize2? = null,
    /** see [AdFormat] */
    val format: String? = adFormat?.name?.lowercase(Locale.US),
    /** see [AdSize2] */
    val size: String? = adSize?.let { "${it.width}x${it.height}" }
) : TrackEventImpl()
