package com.braviria.internal

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout

/**
 * The shared client's plugins: retries, and the timeouts of DefaultHttpTimeout. (HttpClientConfigurer
 * also installs the request logger, which stays out of the build.)
 */
internal object HttpClientConfigBlock : (HttpClientConfig<*>) -> Unit {
    override fun invoke(builder: HttpClientConfig<*>) {
        builder.install(HttpRequestRetry)
        builder.install(HttpTimeout, DefaultHttpTimeout)
    }
}
