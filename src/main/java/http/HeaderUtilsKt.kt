package http

import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMessageBuilder

/**
 * Sets the Content-Type header on this builder.
 *
 * @param contentType The [ContentType] to set as Content-Type.
 */
fun HttpMessageBuilder.setContentType(contentType: ContentType) {
    // The header value is the string form of contentType, so its toString output is what gets
    // sent.
    headers.set(HttpHeaders.ContentType, contentType.toString())
}

/**
 * Retrieves the HTTP status code from an [HttpResponse].
 *
 * @return The HTTP status code.
 */
fun HttpResponse.getStatusCode(): Int {
    return status.value
}

/**
 * Sets a header in an [HttpMessageBuilder] if the provided value is not null.
 *
 * @param key The header name.
 * @param value The header value, converted to String if not null.
 */
fun HttpMessageBuilder.setHeaderIfPresent(key: String, value: Any?) {
    // A null value leaves the headers untouched; any other value is sent as its string form.
    if (value != null) headers.append(key, value.toString())
}
