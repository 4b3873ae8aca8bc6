/*
 * Deserializes a response holding one required url string; internal keeps it within this module.
 */
package login.response

import kotlinx.serialization.Serializable

@Serializable
internal data class UrlToLinkSocialNetworkResponse(
    val url: String
)
