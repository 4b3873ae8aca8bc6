package app.api.requests

import http.urlEncode
import io.ktor.http.f_2
import io.ktor.http.h_2

class SocialLoginUrl(
    private val provider: String,
    private val clientId: Int,
    private val state: String,
    private val redirectUri: String,
    private val responseType: String,
    private val scope: String,
) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        // provider is URL-encoded so a slash or space stays within this one path segment; query
        // values are passed as given.
        h_2.j(url, "oauth2/social/${provider.urlEncode()}/login_with_token")
        url.k().e("client_id", "$clientId")
        url.k().e("state", state)
        url.k().e("redirect_uri", redirectUri)
        url.k().e("response_type", responseType)
        url.k().e("scope", scope)
    }
}
