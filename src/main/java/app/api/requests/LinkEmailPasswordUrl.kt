/*
 * Appends the users/me/link_email_password path and passes the stored login URL, unchanged, as the
 * value of the login_url query parameter.
 */
package app.api.requests

import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class LinkEmailPasswordUrl(private val loginUrl: String) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("users/me/link_email_password")
        url.parameters.append("login_url", loginUrl)
    }
}
