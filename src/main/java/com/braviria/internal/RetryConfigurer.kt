/*
 * Configures the Ktor HttpRequestRetry plugin with a limit of three retries.
 */
package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetryConfig

internal object RetryConfigurer : (HttpRequestRetryConfig) -> Unit {
    override fun invoke(it: HttpRequestRetryConfig) {
        it.maxRetries = 3
    }
}
