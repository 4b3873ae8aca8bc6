/*
 * Wraps a pipeline call. On any exception it logs a NETWORK-tagged line with the request URL,
 * flushes the call's logger and rethrows the same exception.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import io.ktor.client.call.HttpClientCall

internal suspend fun proceedWithLoggingOnException(pipeline: M3.e_2<v3.d_2, HttpClientCall>) {
    // A successful result is discarded, and the function returns Unit either way.
    runCatching { pipeline.e() }
        .onFailure { exception ->
            // Log the failed call, then rethrow the original error
            val logger = pipeline.c().attributes.g(CallLogger.Logger)
            Logger.Tag.NETWORK.log(
                exception,
                TrimmedStringProvider("<-- HTTP FAILED: ${pipeline.c().request.url}")
            )
            logger.flush()
            throw exception
        }
}
