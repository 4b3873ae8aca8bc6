/*
 * A text body that encodes its string once, at construction, using the content type's charset or
 * UTF-8 when none is set. It reports the encoded byte count as its length.
 */
package app.http.content

import http.HttpStatusCode
import http.charset
import io.ktor.http.ContentType
import pridera.encodeToBytes

public class TextContent(
    private val text: String,
    override val contentType: ContentType,
    override val status: HttpStatusCode? = null,
) : OutgoingContent.ByteArrayContent() {
    private val bytes: ByteArray = text.encodeToBytes(contentType.charset() ?: Charsets.UTF_8)

    override fun bytes(): ByteArray = bytes

    override val contentLength: Long
        get() = bytes.size.toLong()

    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
