/*
 * Appends the oauth2/login/email/confirm path and a client_id query parameter in decimal, so a
 * client id of 12 becomes client_id=12.
 */
package app.api.requests

import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class EmailLoginConfirmUrl(private val clientId: Int) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("oauth2/login/email/confirm")
        url.parameters.append("client_id", "$clientId")
    }
}
