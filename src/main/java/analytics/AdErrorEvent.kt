/*
 * Serializable ad error event of type AD_ERROR, holding request, placement and creative ids,
 * optional connection details and an error code.
 */
package analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.opera.ads.internal.analytics.AdErrorEvent")
internal class AdErrorEvent(
    val reqId: String,
    val placementId: String?,
    val crId: String,
    val connectionType: String? = null,
    val vpn: Boolean? = null,
    val errorCode: Int,
    @Transient
    val errorMessage: String? = null,
) : TrackEventImpl(EventType.AD_ERROR) {

    /**
     * The transient raw message is written as "message", cut to its first 1024 characters.
     */
    @SerialName("message")
    val limitedLengthMessage: String? = errorMessage?.take(1024)
}
