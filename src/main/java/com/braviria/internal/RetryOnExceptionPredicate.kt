package com.braviria.internal

import io.ktor.client.plugins.HttpRetryShouldRetryContext
import io.ktor.client.request.HttpRequestBuilder

/**
 * Retries a request whenever it failed with an [Exception].
 */
val retryOnException: HttpRetryShouldRetryContext.(HttpRequestBuilder, Throwable) -> Boolean =
    { _, cause -> cause is Exception }
