/*
 * Requests an ad bid on a background context, then builds a cache directory for it under the ads
 * directory, named by the bid id. The directory is first seeded with a copy of the prefetch
 * directory. It then gets the bid JSON as data.json, and each cache item is downloaded into it by
 * a PrefetchDownloadJob, with all jobs running in parallel on the caller's scope. Any failure
 * after the AdInfo is built is reported to the cache manager and then rethrown.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.braviria.ads.AdRequest
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class CacheCreationJob(
    private val request: AdRequest,
    private val callback: AdFormat2,
    private val cacheManager: AdCacheManager,
) {
    suspend fun run(scope: CoroutineScope): AdInfo {
        val result: AdBidConfig = withContext(MainThreads.backgroundContext.value) {
            cacheManager.requestAd(callback, request)
        }

        val cacheKey = result.bidId
        val adsDir = cacheManager.getAdsDirectory()
        val cacheDir = File(adsDir, result.bidId)
        // Rejects a bid id that resolves outside the ads directory, such as "../x". Because of the
        // separator suffix, an empty id also fails, since it resolves to the ads directory itself.
        if (!cacheDir.canonicalPath.startsWith(adsDir.canonicalPath + File.separator)) {
            throw IOException("Invalid cache key: $cacheKey")
        }

        // An existing directory means this bid id is already cached, so the job fails before
        // writing anything.
        if (cacheDir.exists()) {
            throw FileAlreadyExistsException(
                file = cacheDir,
                reason = "Cache is already exist for: $cacheKey",
            )
        }

        // The AdInfo is built first so the failure report below can refer to it. On success it is
        // returned once all downloads finish.
        return AdInfo(cacheKey, callback, AdInfoBuilderAction(result)).also { successfulBid ->
            try {
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    throw NoSuchFileException(
                        file = cacheDir,
                        reason = "Couldn't create directory for: $cacheKey.",
                    )
                }

                val prefetchDir = cacheManager.getPrefetchDirectory()
                if (prefetchDir.exists()) {
                    // An IOException during the copy is logged and treated like a false result, so
                    // both cases end in the NoSuchFileException below.
                    val isPrefetchDataCopied = try {
                        prefetchDir.copyRecursively(cacheDir)
                    } catch (ex: IOException) {
                        Logger.Tag.CORE.error(ex, CopyDirFailedMessage)
                        false
                    }

                    if (!isPrefetchDataCopied) {
                        throw NoSuchFileException(
                            file = prefetchDir,
                            reason = "Couldn't copy prefetch resources for: $cacheKey",
                        )
                    }
                }

                File(cacheDir, "data.json").writeText(result.json.toString())

                // Remote config can override both limits. Without it, each job gets 4 as its
                // retries value and a 120000 ms timeout.
                val maxParallelDownloads = cacheManager.config.remoteConfig?.prefetchRetries?.value ?: 4
                val downloadTimeout = cacheManager.config.remoteConfig?.prefetchTimeoutSettings?.value
                    ?: 120000L

                // Each asset gets its own async on the given scope, so downloads run concurrently.
                // awaitAll fails with the first exception any of them throws.
                val downloads = result.cacheItems.map { asset ->
                    scope.async(MainThreads.backgroundContext.value) {
                        PrefetchDownloadJob(
                            asset,
                            cacheDir,
                            cacheManager,
                            maxParallelDownloads,
                            downloadTimeout,
                            cacheKey,
                        ).run()
                    }
                }

                downloads.awaitAll()
            } catch (ex: Exception) {
                // NonCancellable lets the failure report finish even when the exception is the
                // calling coroutine being cancelled.
                withContext(kotlinx.coroutines.NonCancellable) {
                    cacheManager.reportCacheFailure(ex, cacheKey, successfulBid)
                }
                throw ex
            }
        }
    }
}
