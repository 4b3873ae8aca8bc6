package app.api.requests

import io.ktor.http.f_2
import io.ktor.http.h_2

class LinkEmailPasswordUrl(private val loginUrl: String) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        h_2.j(url, "users/me/link_email_password")
        // loginUrl is passed as given; no encoding happens at this step.
        url.k().e("login_url", loginUrl)
    }
}
