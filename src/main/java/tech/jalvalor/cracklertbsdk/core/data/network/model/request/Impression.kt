/*
 * Holds one impression entry: an id, an optional Banner under banner, a tag id, a bid floor and a
 * display manager version, each under its own serial name.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Impression(
    @SerialName("id") val id: String,
    @SerialName("banner") val banner: Banner? = null,
    @SerialName("tagid") val tagId: String,
    @SerialName("bidfloor") val bidFloor: Double,
    @SerialName("displaymanagerver") val displayManagerVer: String
)
