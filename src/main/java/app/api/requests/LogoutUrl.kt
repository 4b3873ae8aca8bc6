/*
 * Appends the oauth2/logout path and a sessions query parameter that carries the sessions string
 * as given.
 */
package app.api.requests

import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class LogoutUrl(private val sessions: String) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("oauth2/logout")
        url.parameters.append("sessions", sessions)
    }
}
