/*
 * Builds the relationships listing URL. It appends users/me/relationships, then adds paging and
 * sorting query parameters taken from the constructor, in a fixed order.
 */
package app.api.requests

import io.ktor.http.URLBuilder
import io.ktor.http.appendEncodedPathSegments

class RelationshipsUrl(
    private val after: String?,
    private val limit: Int,
    private val type: String,
    private val sortBy: String,
    private val sortOrder: String,
) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(
        url: URLBuilder,
        it: URLBuilder,
    ) {
        url.appendEncodedPathSegments("users/me/relationships")
        // When after is null, no after parameter is written at all. For example, after null with
        // limit 20 gives a query that starts with limit=20.
        after?.let { url.parameters.append("after", it) }
        url.parameters.append("limit", "$limit")
        url.parameters.append("type", type)
        url.parameters.append("sort_by", sortBy)
        url.parameters.append("sort_order", sortOrder)
    }
}
