package com.braviria.internal

import io.ktor.http.HeadersBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class RequestHeadersConfigurer(
    private val requestConfig: UrlResolver,
) : Lambda<Unit>(1), Function1<HeadersBuilder, Unit> {
    override fun invoke(it: HeadersBuilder) {
        // Appends rather than sets the cluster id header, so any value already under that name is
        // kept too.
        it.apply { append(HttpHeaderNames.APTClusterId, requestConfig.clusterId) }
    }
}
