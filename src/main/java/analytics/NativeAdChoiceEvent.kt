package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type discriminator, whatever this class's package.
 */
@Serializable
@SerialName("com.opera.ads.internal.analytics.NativeAdChoiceEvent")
class NativeAdChoiceEvent(
    override val reqId: String,
    val placementId: String,
    val crId:String,
    override val adType: AdType2
) : TrackEventImpl(EventType.NATIVE_AD_CHOICE)
