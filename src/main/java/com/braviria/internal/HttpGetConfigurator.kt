/*
 * Prepares a Ktor request: expectSuccess makes non-2xx responses throw. The timeout and retry
 * plugins are set from the constructor values through TimeoutConfigurer and RetryConfigurator.
 */
package com.braviria.internal

import io.ktor.client.plugins.retry
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

@Suppress("MagicNumber")
internal class HttpGetConfigurator(
    private val timeoutMillis: Long,
    private val maxRetries: Int,
) : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) {
        builder.expectSuccess = true
        builder.timeout(TimeoutConfigurer(timeoutMillis))
        builder.retry(RetryConfigurator(maxRetries))
    }
}
