/*
 * Configures a Ktor client by installing, in order, a logging handler, request retry with its
 * default settings, and timeouts from DefaultHttpTimeout.
 */
package com.braviria.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout

/**
 * @suppress
 */
internal object HttpClientConfigurer : (HttpClientConfig<*>) -> Unit {
    override fun invoke(builder: HttpClientConfig<*>) {
        builder.install(HttpLogger.fallbackHandler)
        builder.install(HttpRequestRetry)
        builder.install(HttpTimeout, DefaultHttpTimeout)
    }
}
