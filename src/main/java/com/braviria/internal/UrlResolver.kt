package com.braviria.internal

import android.net.Uri
import java.net.URL

/**
 * Where the queued messages go: the API host and prefix from [configResolver], and the message's
 * query parameters appended to a URL.
 */
internal class UrlResolver(
    val configResolver: ConfigResolver,
    val deviceInfo: DeviceInfoProvider,
) {
    /** Slashes at either end of a path segment, trimmed before the segments are joined. */
    val trimRegex = Regex("^/+|/+$")

    /** The API cluster the requests go to, sent in the cluster id header. */
    val clusterId: String
        get() = configResolver.host

    companion object {
        /** [url] with the message's get params appended as a query; unchanged when there are none. */
        fun buildUrl(url: URL, message: AdMessage): URL {
            if (message.getParams.isEmpty()) return url
            val base = Uri.parse(url.toString())
            val query = base.encodedQuery
            val separator = when {
                query.isNullOrEmpty() -> "?"
                query.endsWith("&") -> ""
                else -> "&"
            }
            return URL("$base$separator${QueryEncoder.encodeMapParams(message.getParams, null)}")
        }
    }
}
