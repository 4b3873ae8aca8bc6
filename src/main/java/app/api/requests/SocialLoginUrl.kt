/*
 * Builds a social login URL. It appends oauth2/social/<provider>/login_with_token, then adds
 * client id, state, redirect URI, response type and scope as query parameters.
 */
package app.api.requests

import io.ktor.http.encodeURLPathPart
import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class SocialLoginUrl(
    private val provider: String,
    private val clientId: Int,
    private val state: String,
    private val redirectUri: String,
    private val responseType: String,
    private val scope: String,
) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        // The provider name is percent-encoded so that it fills only the middle path segment.
        url.appendEncodedPathSegments("oauth2/social/${provider.encodeURLPathPart()}/login_with_token")
        // The client id is written as decimal text, and the remaining strings follow as given, in
        // this order.
        url.parameters.append("client_id", "$clientId")
        url.parameters.append("state", state)
        url.parameters.append("redirect_uri", redirectUri)
        url.parameters.append("response_type", responseType)
        url.parameters.append("scope", scope)
    }
}
