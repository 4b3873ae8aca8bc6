package com.braviria.internal

import httpclient.HttpClientBuilder
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout

/**
 * @suppress
 */
internal object HttpClientConfigurer : (HttpClientBuilder) -> Unit {
    /**
     * The timeout settings come from DefaultHttpTimeout rather than being set inline.
     */
    override fun invoke(builder: HttpClientBuilder) {
        builder.install(HttpLogger.fallbackHandler)
        builder.install(HttpRequestRetry)
        builder.install(HttpTimeout, DefaultHttpTimeout.instance::invoke)
    }
}
