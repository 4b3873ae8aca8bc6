/*
 * Fills a Ktor HttpRequestBuilder from an AdMessage and is meant to be passed as the request
 * configuration block. It resolves the target URL, sets the method and the resolver's headers,
 * attaches the post parameters as a JSON body and applies an optional timeout.
 */
package com.braviria.internal

import android.net.Uri
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import java.net.URL
import org.json.JSONObject

internal class RequestBuilder(
    private val resolver: UrlResolver,
    private val message: AdMessage
) : (HttpRequestBuilder) -> Unit {

    override fun invoke(request: HttpRequestBuilder) {
        request.url {
            // Custom-URL messages use their own url, which must be non-null here; every other type
            // must carry a path, which is joined onto the configured host and prefix.
            val url = if (message.type == AdUrlSource.CUSTOM_URL) {
                UrlResolver.buildUrl(message.url!!, message)
            } else {
                var host = resolver.configResolver.host
                if (!host.startsWith("http://") && !host.startsWith("https://")) {
                    host = "https://$host"
                }
                val urlPrefix = resolver.configResolver.urlPrefix
                val path = message.path!!
                // trimRegex is applied to the prefix and to the path, and both are appended as
                // already-encoded segments, so their characters are not escaped again.
                val url = Uri.parse(host)
                    .buildUpon()
                    .appendEncodedPath(resolver.trimRegex.replace(urlPrefix, ""))
                    .appendEncodedPath(resolver.trimRegex.replace(path, ""))
                    .build()
                    .toString()
                UrlResolver.buildUrl(URL(url), message)
            }
            takeFrom(url)
        }
        request.method = HttpMethod(message.method.toString())
        request.headers(RequestHeadersConfigurer(resolver))

        // A body is sent only for POST with at least one parameter; GET or an empty POST goes
        // without a body and without a content type.
        val body = if (message.method == RequestMethod.POST && message.postParams.isNotEmpty()) {
            JSONObject(message.postParams).toString()
        } else {
            null
        }

        if (body != null) {
            request.setBody(body)
            request.contentType(ContentType.Application.Json)
        }

        // When message.timeout is present it is widened to Long and passed to
        // ConnectRequestTimeoutConfigurer.
        val requestTimeout = message.timeout
        if (requestTimeout != null) {
            request.timeout(ConnectRequestTimeoutConfigurer(requestTimeout.toLong()))
        }
    }
}
