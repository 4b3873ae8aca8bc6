/*
 * Suspending function object that, after the shared jobs below finish, runs an AdCacheWriter
 * inside a fresh coroutineScope and returns its result.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class AdLoadCoroutine(
    private val request: AdRequest,
    private val source: AdRequestSource,
    private val scope: SyncManager
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(outerScope: CoroutineScope): Any? {
        // Wait for both running jobs before loading
        scope.adsJob.join()
        scope.prefetchJob.join()

        val writer = AdCacheWriter(request, source, scope)

        // coroutineScope returns only once every child coroutine the writer starts has completed.
        return coroutineScope(writer)
    }
}
