package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetryConfig

/**
 * Sets up a Ktor retry policy. It uses the given retry cap, the shared predicates for responses
 * and exceptions, and the shared delay function.
 */
internal class RetryConfigurator(private val maxRetries: Int) : (HttpRequestRetryConfig) -> Unit {
    override fun invoke(configuration: HttpRequestRetryConfig) {
        configuration.maxRetries = maxRetries
        configuration.retryIf(block = HttpRetryPredicate)
        configuration.retryOnExceptionIf(block = retryOnException)
        configuration.delayMillis(block = RetryDelayCalculator)
    }
}
