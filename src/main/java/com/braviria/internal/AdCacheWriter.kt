/*
 * Turns an ad request's prefetch result into an on-disk cache entry. It fetches the prefetch
 * result on the IO dispatcher and then creates a directory named by its cache id under the ads
 * directory. It fills that directory with the prefetch directory's contents and a data.json file,
 * then downloads each listed resource concurrently. If anything fails after the entry is built,
 * cleanup runs and the original exception is rethrown. Because write is an extension on
 * CoroutineScope, the downloads are launched as children of the caller's scope.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Helper class for writing ad cache to disk.
 *
 * Main methods:
 *
 * [write]: writes the prefetch data to cache.
 */
internal class AdCacheWriter(
    private val request: AdRequest,
    private val adRequestSource: AdRequestSource,
    private val storage: SyncManager,
) {

    /**
     * Copies the prefetch fields into the cache configuration.
     */
    private fun copyPrefetchData(
        prefetch: PrefetchResult,
        config: CacheConfig,
    ) {
        config.resources = prefetch.resources
        config.assets = prefetch.assets
        config.expiresAt = prefetch.expiresAt
        config.lifetime = prefetch.lifetime
        config.priority = prefetch.priority
        config.flags = prefetch.flags
        config.type = prefetch.type
        config.limit = prefetch.limit
        config.extra = prefetch.extra
    }

    /**
     * The main method, that wraps downloaded ad resources to cache representation.
     * Throws an error if something is going wrong on IO.
     */
    suspend fun CoroutineScope.write(): CacheEntry {
        val prefetch = withContext(CoroutineDispatchers.io.value) {
            fetchPrefetchResult(request, adRequestSource, storage)
        }
        val cacheId = prefetch.cacheId
        val adsDir = storage.getAdsDir()
        val targetDir = File(adsDir, cacheId)
        // Canonical paths resolve ".." and symlinks, so a cache id such as "../x" resolves outside
        // adsDir and is rejected before any directory is created.
        if (!targetDir.canonicalFile.toPath().startsWith(adsDir.canonicalFile.toPath())) {
            throw IllegalArgumentException("Cache id points outside of ads directory: $cacheId")
        }
        // An existing directory is an error rather than something to overwrite, and since this is
        // checked before the try, cleanup never touches another entry's files.
        if (targetDir.exists()) {
            throw FileAlreadyExistsException(targetDir, reason = "Cache is already exist for: $cacheId")
        }

        // The initializer's receiver is handed to copyPrefetchData as the CacheConfig, so the
        // entry starts out carrying all nine prefetch fields.
        val cacheEntry = CacheEntry(cacheId, adRequestSource) {
            copyPrefetchData(prefetch, this)
        }

        // Assigned only in the catch, because the try block either returns the entry or throws, so
        // the code after it runs only on failure.
        val failureCause: Exception

        try {
            // mkdirs reports failure by returning false, and turning that into an exception routes
            // it through the cleanup path below.
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                throw NoSuchFileException(file = targetDir, reason = "Couldn't create directory for: $cacheId.")
            }

            // Copying is skipped when no prefetch directory exists, and a false result from
            // copyDirectory counts as a failure.
            if (storage.getPrefetchDir().exists() && !FileUtils.copyDirectory(storage.getPrefetchDir(), targetDir)) {
                throw NoSuchFileException(file = storage.getPrefetchDir(), reason = "Couldn't copy prefetch resources for: $cacheId")
            }

            val data = File(targetDir, "data.json")
            data.writeText(prefetch.data.toString())

            // Remote config overrides the defaults when present; otherwise each resource gets 4
            // attempts and a 120 000 ms (two minute) timeout.
            val maxAttempts = storage.config.remoteConfig?.adCacheRetries?.value ?: 4
            val timeoutMillis = storage.config.remoteConfig?.cacheTimeout?.value ?: 120_000L

            // Starts one child coroutine per resource on the IO dispatcher, so the downloads run
            // in parallel rather than one after another.
            val downloadingJobs = prefetch.resources.map {
                launch(CoroutineDispatchers.io.value) {
                    ResourceDownloadTask(
                        resourceInfo = it,
                        directory = targetDir,
                        cacheRequest = storage,
                        retryCount = maxAttempts,
                        timeoutMillis = timeoutMillis,
                        cacheId = cacheId
                    ).run()
                }
            }

            // Waits until every download job has finished before the entry is returned.
            downloadingJobs.joinAll()

            return cacheEntry
        } catch (e: Exception) {
            failureCause = e
        }

        withContext(kotlinx.coroutines.D_2.c) {
            // Cleanup receives the cause, id and entry to undo what this call created, and the
            // original exception is thrown again afterwards.
            cleanupFailedWrite(failureCause, cacheId, cacheEntry, storage)
        }

        throw failureCause
    }
}
