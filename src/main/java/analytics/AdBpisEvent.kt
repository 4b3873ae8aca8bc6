/*
 * Serializable analytics event of type AD_BPIS; the full bundle is kept out of serialization and
 * only a truncated copy is sent under "b", while toEvent can turn the event into an
 * AdRequestState.
 */
package analytics

import ads.config.AdType2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.opera.ads.internal.analytics.AdBpisEvent")
class AdBpisEvent(
    val reqId: String,
    val placementId: String,
    val crId: String,
    val adType: AdType2,
    @Transient val bundle: String? = null,
    @SerialName("s") val status: Int? = null,
    @SerialName("dl") val destinationUrl: String? = null,
    @SerialName("d") val data: String? = null,
    @SerialName("hl") val handlers: List<String>? = null,
) : TrackEventImpl(EventType.AD_BPIS) {

  // Only the first 255 characters of the bundle are sent.
  @SerialName("b") val limitedLengthBundle: String? = bundle?.take(255)

  /**
   * Returns null unless bundle is non-empty, status is set and destinationUrl is absent; for
   * example, bundle "x", status 3 and no URL give AdRequestState("x", 3).
   */
  fun toEvent(): AdRequestState? {
    val bundle = bundle.takeUnless { it.isNullOrEmpty() } ?: return null
    val status = status ?: return null
    if (destinationUrl != null) return null
    return AdRequestState(bundle, status)
  }
}
