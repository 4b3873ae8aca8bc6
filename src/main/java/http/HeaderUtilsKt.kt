package http

import httpmodel.HttpHeaderNames
import httpmodel.HttpResponseData
import io.ktor.http.HttpMessageBuilder

/**
 * Sets the Content-Type header on this builder.
 *
 * @param contentType The [HttpResponseData] to set as Content-Type.
 */
fun HttpMessageBuilder.setContentType(contentType: HttpResponseData) {
    // The header value is the string form of contentType, so its toString output is what gets
    // sent.
    headers.e(HttpHeaderNames.instance.contentType(), contentType.toString())
}

/**
 * Retrieves the HTTP status code from a [StatusResult].
 *
 * @return The HTTP status code.
 */
fun StatusResult.getStatusCode(): Int {
    return status().code()
}

/**
 * Sets a header in an [HttpMessageBuilder] if the provided value is not null.
 *
 * @param key The header name.
 * @param value The header value, converted to String if not null.
 */
fun HttpMessageBuilder.setHeaderIfPresent(key: String, value: Any?) {
    // A null value leaves the headers untouched; any other value is sent as its string form.
    if (value != null) headers.e(key, value.toString())
}
