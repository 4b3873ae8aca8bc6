/*
 * Serializable body carrying an email, a send_link flag and an optional link_url.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * linkUrl may be null but has no default, so every caller must pass it explicitly.
 */
@Serializable
data class StartAuthByEmailBody(

    @SerialName("link_url")
    val linkUrl: String?,
    val email: String,
    @SerialName("send_link")
    val sendLink: Boolean

)
