/*
 * Appends users/, the percent-encoded user id, and then public. The encoding stops the id from
 * splitting into extra segments or changing the path.
 */
package app.api.requests

import io.ktor.http.encodeURLPathPart
import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class PublicProfileUrl(private val userId: String) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("users/${userId.encodeURLPathPart()}/public")
    }
}
