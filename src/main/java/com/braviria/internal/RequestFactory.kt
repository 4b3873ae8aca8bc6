/*
 * Builds a Ktor request builder from a Message. The URL comes either from the message's custom URL
 * or from the configured API host, the API path and the message path joined together, with query
 * parameters appended in both cases. The method, the device header, an optional JSON body and
 * optional timeouts are then set on the same builder. createRequest is the only entry point, and
 * the private helpers run inside its builder block.
 */
package com.braviria.internal

import android.net.Uri

import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import com.braviria.internal.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.takeFrom

import java.net.URL

import org.json.JSONObject

internal class RequestFactory(
    private val config: ApiConfig,
    private val device: DeviceInfo
) {
    private val trailingSlashes = Regex("/+$")
    /**
     * Strips runs of leading and trailing slashes so the segments join without doubled or empty
     * parts, e.g. "/v2/" becomes "v2".
     */
    private val pathTrimmer = Regex("^/+|/+$")
    fun createRequest(message: Message): HttpRequestBuilder {
        return request {
            val urlBuilder = url
            val baseUrl = when (message.urlType) {
                // For custom URLs customUrl must be non-null, otherwise this throws before any
                // path logic runs.
                UrlType.CUSTOM_URL -> appendQueryParams(message.customUrl!!, message)
                else -> {
                    val baseUrlString =
                        config.apiUrl().let { if (it.startsWith("http://") || it.startsWith("https://")) it else "https://" + it }
                            .let { apiUrl ->
                                val apiPath = config.apiPath()
                                val fullPath = message.path!!
                                // appendEncodedPath does not re-encode, so both paths must already
                                // be URL-encoded; apiPath "/v2/" with path "ads/list/" gives
                                // host/v2/ads/list.
                                Uri.parse(apiUrl).buildUpon()
                                    .appendEncodedPath(apiPath.replace(pathTrimmer, ""))
                                    .appendEncodedPath(fullPath.replace(pathTrimmer, ""))
                                    .build()
                                    .toString()
                            }
                    val urlWithQuery = appendQueryParams(URL(baseUrlString), message)
                    urlWithQuery
                }
            }
            urlBuilder.takeFrom(baseUrl)
            method = HttpMethod(message.method.toString())
            headers(::addDeviceHeaders)

            // Set body if applicable
            val body = if (message.method == RequestMethod.POST && message.bodyParams.isNotEmpty()) {
                JSONObject(message.bodyParams.toMap()).toString()
            } else {
                null
            }

            body?.let {
                setBody(it)
                contentType(ContentType.a_2.a.b())
            }

            // A null timeout keeps the client defaults; otherwise the one value covers connect,
            // request and socket.
            message.timeout?.toLong()?.let { tmo ->
                timeout { configureTimeout(tmo) }
            }
        }
    }

    private fun HttpTimeoutConfig.configureTimeout(tmo: Long) {
        connectTimeoutMillis = tmo
        requestTimeoutMillis = tmo
        socketTimeoutMillis = tmo
    }

    private fun addDeviceHeaders(headers: HeadersBuilder) {
        headers.e(
            x4.b0_2.a.F(), device.headerValue()
        )
    }

    private fun appendQueryParams(url: URL, action: Message): URL {
        return if (action.queryParams.isEmpty()) {
            url
        } else {
            val cleanUrl = Uri.parse(url.toString())
            // Picks the join character: "?" when there is no query, nothing when the query already
            // ends in "&", otherwise "&", so "x?a=1" plus b becomes "x?a=1&b=…".
            val separator = when {
                cleanUrl.encodedQuery.isNullOrEmpty() -> "?"
                cleanUrl.encodedQuery!!.endsWith("&") -> ""
                else -> "&"
            }
            val queryString = QueryEncoder.encodeMapParams(action.queryParams, null)
            URL("$cleanUrl$separator$queryString")
        }
    }
}
