/*
 * Adds the given token as an Authorization header value, exactly as passed with no prefix added,
 * each time it is applied.
 */
package app.api.requests

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

class DeviceTokenHeaders(private val token: String) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        applyHeaders(headers)
    }

    fun applyHeaders(headers: HeadersBuilder) {
        headers.append(HttpHeaders.Authorization, token)
    }
}
