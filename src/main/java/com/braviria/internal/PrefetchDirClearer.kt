/*
 * Deletes the cache manager's prefetch directory recursively. If the directory does not exist, it
 * logs a message and returns early. A completed mainJob is swapped for a fresh Job before
 * deletion. A false result or an exception from the deletion ends in an IllegalStateException for
 * the caller.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class PrefetchDirClearer(private val cacheManager: AdCacheManager) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope): Unit {
        val prefetchDirectory = cacheManager.getPrefetchDirectory()
        if (!prefetchDirectory.exists()) {
            Logger.Tag.CORE.log(PrefetchDirEmptyMessage)
            return
        }
        // A finished mainJob is replaced by a new Job before clearing.
        if (cacheManager.mainJob.isCompleted) {
            cacheManager.mainJob = Job()
        }
        // deleteRecursively returns false if any file inside could not be removed, and it may
        // leave the directory partly deleted.
        val deleted = try {
            cacheManager.getPrefetchDirectory().let { file ->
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
        if (!deleted) error("Couldn't clear prefetch dir.")
    }
}
