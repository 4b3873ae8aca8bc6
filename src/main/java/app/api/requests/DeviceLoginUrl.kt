/*
 * Builds the device login URL. It appends an oauth2/login/device path that ends in the device id,
 * then adds five query parameters in a fixed order.
 */
package app.api.requests

import io.ktor.http.encodeURLPathPart
import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class DeviceLoginUrl(
    private val deviceId: String,
    private val clientId: Int,
    private val responseType: String,
    private val redirectUri: String,
    private val state: String,
    private val scope: String,
) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        // The id is percent-encoded as a path part, so its reserved characters cannot add segments
        // or alter the path.
        url.appendEncodedPathSegments("oauth2/login/device/${deviceId.encodeURLPathPart()}")
        // The Int is written as decimal text, so clientId 7 gives client_id=7. The other four
        // values are appended as given.
        url.parameters.append("client_id", "$clientId")
        url.parameters.append("response_type", responseType)
        url.parameters.append("redirect_uri", redirectUri)
        url.parameters.append("state", state)
        url.parameters.append("scope", scope)
    }
}
