/*
 * Appends the path segments users/me after whatever path the URL builder already holds.
 */
package app.api.requests

import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

object CurrentUserUrl : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("users/me")
    }
}
