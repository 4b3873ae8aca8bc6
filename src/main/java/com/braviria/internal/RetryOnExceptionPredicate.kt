package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry
import http.HttpRequestBuilder

/**
 * Retries a request whenever it failed with an [Exception].
 */
val retryOnException: HttpRequestRetry.ShouldRetryContext.(HttpRequestBuilder, Throwable) -> Boolean =
    { _, cause -> cause is Exception }
