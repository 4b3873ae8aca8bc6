package app.api.requests

import http.HeadersBuilder
import http.HttpHeaderNames

class ProfileTokenHeaders(private val token: String) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        applyHeaders(headers)
    }

    fun applyHeaders(headers: HeadersBuilder) {
        // The token goes in verbatim; no scheme such as Bearer is prefixed here.
        headers.append(HttpHeaderNames.authorization, token)
    }
}
