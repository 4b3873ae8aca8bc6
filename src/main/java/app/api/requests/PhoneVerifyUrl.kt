package app.api.requests

import http.urlEncode
import io.ktor.http.f_2
import io.ktor.http.h_2

class PhoneVerifyUrl(private val phone: String) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        // phone is URL-encoded so reserved characters such as / stay within this segment.
        h_2.j(url, "users/me/phone/${phone.urlEncode()}")
    }
}
