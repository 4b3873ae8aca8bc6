/*
 * NoContent counts as empty, and a wrapper is empty exactly when its delegate is. Every other kind
 * of content is non-empty.
 */
package app.http.content

public val OutgoingContent.isEmpty: Boolean
    get() = when (this) {
        is OutgoingContent.NoContent -> true
        is OutgoingContent.ContentWrapper -> this.delegate().isEmpty
        else -> false
    }
