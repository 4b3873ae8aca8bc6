package com.braviria.internal

import android.net.Uri
import io.ktor.client.plugins.timeout
import http.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom
import java.net.URL
import org.json.JSONObject

/**
 * Configures a ktor request from the message: URL, method, headers, optional JSON body and
 * timeout.
 */
internal class RequestBuilder(
    private val resolver: UrlResolver,
    private val message: AdFormat3
) : (HttpRequestBuilder) -> Unit {

    override fun invoke(request: HttpRequestBuilder) {
        request.url {
            // CUSTOM_URL needs customUrl non-null and other types need path non-null, or !!
            // throws.
            val url = if (message.urlType == UrlType.CUSTOM_URL) {
                UrlResolver.buildUrl(message.customUrl!!, message)
            } else {
                var host = resolver.settings.host
                if (!host.startsWith("http://") && !host.startsWith("https://")) {
                    host = "https://$host"
                }
                val urlPrefix = resolver.settings.urlPrefix
                val path = message.path!!
                // Both segments pass through trimRegex before appendEncodedPath, which adds them
                // without further escaping.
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

        // A body is sent only for POST with at least one param. Otherwise neither body nor content
        // type is set.
        val body = if (message.method == RequestMethod.POST && message.params.isNotEmpty()) {
            JSONObject(message.params.toMap()).toString()
        } else {
            null
        }

        if (body != null) {
            request.setBody(body)
            request.contentType(ContentType.Application.Json)
        }

        // With no timeout on the message, the client's default applies.
        val requestTimeout = message.timeout
        if (requestTimeout != null) {
            request.timeout(TimeoutConfigurer(requestTimeout.toLong()))
        }
    }
}
