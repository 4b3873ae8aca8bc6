/*
 * Appends users/me/devices/ followed by the device id. The id is percent-encoded first, so its
 * reserved characters stay inside that one final segment.
 */
package app.api.requests

import io.ktor.http.encodeURLPathPart
import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class DeviceUrl(private val deviceId: String) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("users/me/devices/${deviceId.encodeURLPathPart()}")
    }
}
