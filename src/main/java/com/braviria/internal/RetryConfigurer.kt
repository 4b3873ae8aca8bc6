package com.braviria.internal

import io.ktor.client.plugins.HttpRequestRetry

internal object RetryConfigurer : (HttpRequestRetry.Configuration) -> Unit {
    override fun invoke(it: HttpRequestRetry.Configuration) {
        // Caps retries at 3, so a request is attempted at most four times.
        it.maxRetries = 3
    }
}
