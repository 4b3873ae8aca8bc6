/*
 * Handles response pipeline failures the same way: it logs with the URL, flushes the logger and
 * rethrows.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

internal suspend fun proceedWithLoggingOnFailure(
    pipeline: M3.e_2<v3.c_2, Unit>,
    response: v3.c_2
) {
    // The lookup runs before the call, so it happens on every response.
    val logger = response.call.attributes.g(CallLogger.Logger)
    runCatching {
        pipeline.f(pipeline.d())
    }.getOrElse {
        // Log the failed call, then rethrow the original error
        Logger.Tag.NETWORK.log(it, TrimmedStringProvider("<-- HTTP FAILED: ${response.call.request.url}"))
        logger.flush()
        throw it
    }
}
