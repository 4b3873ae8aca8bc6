package app.api.requests

import io.ktor.http.f_2
import io.ktor.http.h_2

class PhoneLoginConfirmUrl(private val clientId: Int) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        h_2.j(url, "oauth2/login/phone/confirm")
        // clientId is written as decimal text, e.g. 42 becomes "42".
        url.k().e("client_id", "$clientId")
    }
}
