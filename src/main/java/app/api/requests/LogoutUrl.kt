package app.api.requests

import io.ktor.http.f_2
import io.ktor.http.h_2

class LogoutUrl(private val sessions: String) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        h_2.j(url, "oauth2/logout")
        // sessions is one string passed as given; no list joining happens here.
        url.k().e("sessions", sessions)
    }
}
