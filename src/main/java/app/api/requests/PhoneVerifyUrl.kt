/*
 * Appends users/me/phone/ followed by the phone string. The string is percent-encoded first, so
 * its reserved characters stay inside that one final segment.
 */
package app.api.requests

import io.ktor.http.encodeURLPathPart
import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class PhoneVerifyUrl(private val phone: String) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("users/me/phone/${phone.encodeURLPathPart()}")
    }
}
