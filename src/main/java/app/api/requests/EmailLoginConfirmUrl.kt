package app.api.requests

import io.ktor.http.f_2
import io.ktor.http.h_2

class EmailLoginConfirmUrl(private val clientId: Int) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        h_2.j(url, "oauth2/login/email/confirm")
        // clientId is written as decimal text; no other query value is set.
        url.k().e("client_id", "$clientId")
    }
}
