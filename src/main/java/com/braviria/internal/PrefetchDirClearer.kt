package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.u_2

class PrefetchDirClearer(private val cacheManager: AdCacheManager) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope): Unit {
        val prefetchDirectory = cacheManager.prefetchDirectory
        // A missing directory only logs and returns, leaving mainJob untouched.
        if (!prefetchDirectory.exists()) {
            Logger.Tag.CORE.log(PrefetchDirEmptyMessage)
            return
        }
        // A finished mainJob is replaced by u_2.b()'s result before clearing.
        if (cacheManager.mainJob.isCompleted) {
            cacheManager.mainJob = u_2.b()
        }
        val deleted = try {
            cacheManager.prefetchDirectory.let { file ->
                if (file.exists() || file.isDirectory) {
                    file.deleteRecursively()
                } else {
                    false
                }
            }
        } catch (exception: Exception) {
            Logger.Tag.CORE.report(exception, DirectoryDeleteErrorMessage)
            false
        }
        // Any failed delete, reported or not, reaches the caller as IllegalStateException.
        if (!deleted) error("Couldn't clear prefetch dir.")
    }
}
