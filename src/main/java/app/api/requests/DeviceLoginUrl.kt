package app.api.requests

import http.urlEncode
import io.ktor.http.f_2
import io.ktor.http.h_2

class DeviceLoginUrl(
    private val deviceId: String,
    private val clientId: Int,
    private val responseType: String,
    private val redirectUri: String,
    private val state: String,
    private val scope: String,
) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        // deviceId is URL-encoded so a slash stays within this segment; the query values below are
        // passed unencoded here.
        h_2.j(url, "oauth2/login/device/${deviceId.urlEncode()}")
        url.k().e("client_id", "$clientId")
        url.k().e("response_type", responseType)
        url.k().e("redirect_uri", redirectUri)
        url.k().e("state", state)
        url.k().e("scope", scope)
    }
}
