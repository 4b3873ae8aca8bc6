/*
 * Appends oauth2/login/token and two query parameters: client_id as decimal text and scope as
 * given. For example, clientId 3 gives client_id=3.
 */
package app.api.requests

import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class TokenLoginUrl(private val clientId: Int, private val scope: String) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("oauth2/login/token")
        url.parameters.append("client_id", "$clientId")
        url.parameters.append("scope", scope)
    }
}
