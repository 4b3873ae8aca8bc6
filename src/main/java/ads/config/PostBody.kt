/*
 * Serializable request body combining the app, device, user and source objects with the SDK
 * version and session.
 */
package ads.config

import ads.OperaAds
import ads.model.AppObject
import ads.model.BidRequestObject
import ads.model.DeviceObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Omitted sdkVersion and sdkSession are filled in at construction, and sdkVersion is serialized
 * under the key sdkVer.
 */
@Serializable
@SerialName("com.opera.ads.internal.PostBody")
class PostBody(
    @SerialName("sdkVer")
    val sdkVersion: String = OperaAds.sdkVersion(),
    val sdkSession: String = JsonConfig.sessionId(),
    val app: AppObject,
    val device: DeviceObject,
    val user: BidRequestObject.User,
    val source: BidRequestObject.Source,
)
