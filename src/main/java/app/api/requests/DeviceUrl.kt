package app.api.requests

import http.urlEncode
import io.ktor.http.f_2
import io.ktor.http.h_2

class DeviceUrl(private val deviceId: String) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        // deviceId is URL-encoded so a slash in it cannot add a path segment.
        h_2.j(url, "users/me/devices/${deviceId.urlEncode()}")
    }
}
