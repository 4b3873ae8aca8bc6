package app.api.requests

import http.HeadersBuilder
import http.HttpHeaderNames

class SocialTokenHeaders(private val token: String) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        applyHeaders(headers)
    }

    fun applyHeaders(headers: HeadersBuilder) {
        // The token goes in verbatim; callers supply any scheme prefix themselves.
        headers.append(HttpHeaderNames.authorization, token)
    }
}
