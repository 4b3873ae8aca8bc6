/*
 * Maps the exception, builds a NativeError and Extras from it and the request, then runs three
 * jobs in sequence on the background context, each waiting for the one before.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

/**
 * Handles a caching error: marks the ad as failed, sends its loss notifications and deletes its directory.
 */
internal class ReportErrorCoroutine(
    private val exception: Exception,
    private val message: String,
    private val request: AdInfo,
    private val cacheRepository: AdCacheManager
) {
    suspend fun report() {
        val error = ErrorMapper.map(exception)
        // For a DownloadException its cause is reported, or the exception itself when cause is
        // null; any other error is reported as is.
        val cause =
            if (error is DownloadException) error.cause ?: error else error
        // Only download failures carry a URL; in all other cases Extras receives null.
        var url: String? = null
        if (error is DownloadException) {
            url = error.url
        }
        val nativeError = NativeError(message, cause)
        val adExtras = Extras(url, request.serverPayload)
        withContext(
            MainThreads.backgroundContext.value,
            MarkAdAsFailed(cacheRepository, request.idBid, nativeError, adExtras)
        )
        withContext(
            MainThreads.backgroundContext.value,
            SendLossNotificationJob(
                cacheRepository,
                request.idBid,
                request.serverPayload,
                request.lossUrls,
                AdErrorType.CACHE_ERROR
            )
        )
        withContext(
            MainThreads.backgroundContext.value,
            DeleteDirectoryJob(
                cacheRepository,
                request.idBid
            )
        )
    }
}
