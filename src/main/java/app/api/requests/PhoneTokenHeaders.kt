package app.api.requests

import http.HeadersBuilder
import http.HttpHeaderNames

class PhoneTokenHeaders(private val token: String) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        applyHeaders(headers)
    }

    fun applyHeaders(headers: HeadersBuilder) {
        // The token is sent as given, with no scheme prefix added here.
        headers.append(HttpHeaderNames.authorization, token)
    }
}
