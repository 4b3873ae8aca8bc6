package app.api.requests

import io.ktor.http.f_2
import io.ktor.http.h_2

class RelationshipsUrl(
    private val after: String?,
    private val limit: Int,
    private val type: String,
    private val sortBy: String,
    private val sortOrder: String,
) : (f_2, f_2) -> Unit {
    override fun invoke(
        url: f_2,
        it: f_2,
    ) {
        h_2.j(url, "users/me/relationships")
        // The after pair is skipped when after is null; the other four pairs are always present.
        after?.let { url.k().e("after", it) }
        // limit is written as decimal text, e.g. 20 becomes "20".
        url.k().e("limit", "$limit")
        url.k().e("type", type)
        url.k().e("sort_by", sortBy)
        url.k().e("sort_order", sortOrder)
    }
}
