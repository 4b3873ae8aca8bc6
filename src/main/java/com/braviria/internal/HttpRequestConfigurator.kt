/*
 * Configures a Ktor request so that non-success status codes throw, and applies the retry
 * behaviour set up by RetryConfigurer.
 */
package com.braviria.internal

import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.retry
import io.ktor.client.request.HttpRequestBuilder

internal object HttpRequestConfigurator : (HttpRequestBuilder) -> Unit {
    override fun invoke(requestBuilder: HttpRequestBuilder) {
        requestBuilder.expectSuccess = true
        requestBuilder.retry(RetryConfigurer)
    }
}
