/*
 * Adds the cluster-id header to a Ktor headers builder, reading the value from the resolver on
 * each call.
 */
package com.braviria.internal

import io.ktor.http.HeadersBuilder

internal class RequestHeadersConfigurer(
    private val requestConfig: UrlResolver,
) : (HeadersBuilder) -> Unit {
    override fun invoke(it: HeadersBuilder) {
        it.apply { append(HttpHeaderNames.APTClusterId, requestConfig.clusterId) }
    }
}
