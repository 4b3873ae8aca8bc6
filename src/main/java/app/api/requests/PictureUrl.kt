package app.api.requests

import io.ktor.http.f_2
import io.ktor.http.h_2

/**
 * Stateless, so one shared instance serves every call; the second argument is ignored.
 */
object PictureUrl : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        h_2.j(url, "users/me/picture")
    }
}
