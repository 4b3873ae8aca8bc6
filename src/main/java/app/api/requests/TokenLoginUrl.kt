package app.api.requests

import io.ktor.http.f_2
import io.ktor.http.h_2

class TokenLoginUrl(private val clientId: Int, private val scope: String) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        h_2.j(url, "oauth2/login/token")
        // clientId is written as decimal text; scope follows unencoded at this step.
        url.k().e("client_id", "$clientId")
        url.k().e("scope", scope)
    }
}
