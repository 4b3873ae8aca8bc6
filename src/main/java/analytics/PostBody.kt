/*
 * Serializable request body that bundles the SDK version and session id, which are filled at
 * construction from OperaAds and JsonConfig. It also carries app, device and user descriptions and
 * a list of events that are already JSON elements.
 */
package analytics

import ads.OperaAds
import ads.config.JsonConfig
import ads.model.AppObject
import ads.model.BidRequestObject
import ads.model.DeviceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.opera.ads.internal.analytics.PostBody")
internal class PostBody(
    @SerialName("sdkVer") val sdkVersion: String = OperaAds.sdkVersion(),
    val sdkSession: String = JsonConfig.sessionId(),
    val app: AppObject,
    val device: DeviceObject,
    val user: BidRequestObject.User,
    val events: List<JsonElement>,
)
