package com.braviria.internal

import com.braviria.internal.logger.Logger

import coroutine.CoroutineLauncher

internal class SafeLaunchCoroutine(private val repository: RepositoryCoroutineScope, private val request: AdInfo, private val callback: AdExtras) {

    suspend operator fun invoke() {
        // Writes the ad start signal on the background context; exceptions are logged, not
        // rethrown.
        try {
            CoroutineLauncher.withContext(MainThreads.backgroundContext,  AdStartSignalWriter(request, callback, repository.repository))
        } catch (e: Exception) {
            Logger.Tag.ADS.logError(e, AdStartSignalErrorMessage)
        }
    }

}
