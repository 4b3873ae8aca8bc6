package com.braviria.internal

import io.ktor.client.plugins.HttpRetryDelayContext

/** The wait before a request's next try: one second more for each retry already made. */
internal object RetryDelayCalculator : (HttpRetryDelayContext, Int) -> Long {
    override fun invoke(context: HttpRetryDelayContext, retry: Int): Long = 1000L * retry
}
