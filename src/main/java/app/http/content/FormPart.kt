/*
 * Models one multipart form part. A part holds either a text value or a stream provider, together
 * with its headers and a dispose callback. Content-Disposition and Content-Type are parsed from
 * those headers lazily, without synchronization, on first access, and are null when the header is
 * absent.
 */
package app.http.content

import http.HttpHeaders
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.a_2
import kotlin.LazyThreadSafetyMode.NONE

public sealed class FormPart(
    private val dispose: () -> Any?,
    public val partHeaders: Headers,
) {

    private val disposition by lazy(NONE) {
        partHeaders[HttpHeaders.ContentDisposition]?.let { a_2.a(it) }
    }

    private val contentType by lazy(NONE) {
        partHeaders[HttpHeaders.ContentType]?.let { ContentType.Companion.parse(it) }
    }

    public class StringFormPart(
        public val value: String,
        dispose: () -> Any?,
        partHeaders: Headers,
    ) : FormPart(dispose, partHeaders)

    public class StreamFormPart(
        public val provider: () -> Any,
        dispose: () -> Any?,
        partHeaders: Headers,
    ) : FormPart(dispose, partHeaders)
}
