package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

internal class AdRequestCoroutine(
    private val scope: RepositoryCoroutineScope,
    private val options: AdFormat2,
    private val data: AdRequest,
    private val callback: AdLoadResultHandler,
) {
    suspend operator fun invoke() {
        try {
            val repository = scope.repository
            // Loading runs on the background context; the callback runs back on the caller's
            // context.
            val result = withContext(MainThreads.backgroundContext.value) {
                CachedAdLoader(repository, options, data).load()
            }
            callback(result as AdInfo, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, AdvertisingLoadErrorMessage)
            // Uses the AptError itself, then an AptError cause, otherwise wraps the exception. The
            // callback gets exactly one of result or error; a cancelled load gets neither.
            val error = when {
                e is AptError -> e
                (e.cause is AptError) -> (e.cause as AptError)
                else -> WrappedException(e.message, e)
            }
            callback(null, error)
        }
    }
}
