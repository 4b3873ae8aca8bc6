/*
 * Serializable app record with nested extension and publisher records; the bundle field is read
 * into packageName, and each type carries a fixed serial name.
 */
package ads.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.data.AppObject")
data class AppObject(
    val id: String,
    val name: String,
    @SerialName("bundle")
    val packageName: String,
    val ver: String,
    val publisher: Publisher,
    val ext: AppExt?
) {
    @Serializable
    @SerialName("com.opera.ads.internal.data.AppObject.AppExt")
    data class AppExt(
        val installer: String?
    )
    /**
     * The publisher id is required, while name may be omitted and then defaults to null.
     */
    @Serializable
    @SerialName("com.opera.ads.internal.data.AppObject.Publisher")
    data class Publisher(
        val id: String,
        val name: String? = null
    )
}
