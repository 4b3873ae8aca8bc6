/*
 * Runs AdStartSignalWriter on the background context with the request, the extras and the
 * repository, and logs any exception under the ADS tag instead of passing it on.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlinx.coroutines.withContext

internal class SafeLaunchCoroutine(private val repository: RepositoryCoroutineScope, private val request: AdInfo, private val callback: Extras) {

    suspend operator fun invoke() {
        try {
            // AdStartSignalWriter is itself the block that withContext runs.
            withContext(MainThreads.backgroundContext.value, AdStartSignalWriter(request, callback, repository.repository))
        } catch (e: Exception) {
            Logger.Tag.ADS.logError(e, AdStartSignalErrorMessage)
        }
    }

}
