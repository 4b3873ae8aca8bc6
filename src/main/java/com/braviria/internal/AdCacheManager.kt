package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.withContext
import java.io.File
import com.braviria.ads.AdRequest
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.logger.Logger
import com.braviria.internal.utils.mediationNetwork
import io.ktor.client.plugins.expectSuccess
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

/**
 * A class that loads the ads.
 */
internal class AdCacheManager(
    val context: Context,
    val prefsProvider: Lazy<SharedPreferences>,
    val config: ConfigResolver,
    val eventTracker: EventTracker,
    val fileLoader: Client,
    val restClient: SendingQueue,
    val sendingQueue: SendingQueue
) {

    /**
     * Volatile so a replaced job is seen by other threads.
     */
    @Volatile
    var mainJob: CompletableJob = Job()

    @Volatile
    var secondaryJob: CompletableJob = Job()

    /**
     * Runs [PrefetchDirClearer] on the background dispatcher; [mainJob] is completed if it fails.
     */
    suspend fun loadAds() {
        try {
            withContext(MainThreads.backgroundContext.value, PrefetchDirClearer(this))
        } catch (e: Exception) {
            // The failure still releases mainJob's waiters, then reaches the caller unchanged.
            mainJob.complete()
            throw e
        }
    }

    /**
     * Runs [StartupSequence] when the last prefetch is older than the configured timeout;
     * [mainJob] is completed in any case.
     */
    suspend fun prefetchIfStale() {
        try {
            val lastFetch = prefsProvider.value.getLong("prefetch_timestamp", 0)
            // A missing timestamp reads as 0, so the first call is stale. With a timeout of 60000
            // and a last prefetch at 1000, prefetch runs from 61000 on.
            val isStale = lastFetch + config.prefetchTimeout <= System.currentTimeMillis()
            if (isStale) {
                withContext(MainThreads.backgroundContext.value) { StartupSequence(this@AdCacheManager)() }
            }
        } finally {
            // Runs even when the prefetch throws, so anything waiting on mainJob is released.
            if (!mainJob.isCompleted) {
                mainJob.complete()
            }
        }
    }

    /**
     * Runs [AdCacheSweeper] on the background dispatcher, then completes [secondaryJob].
     */
    suspend fun syncAds() {
        try {
            withContext(MainThreads.backgroundContext.value) { AdCacheSweeper(this@AdCacheManager).sweep() }
        } finally {
            // Completed on success, failure and cancellation alike.
            secondaryJob.complete()
        }
    }

    /**
     * Returns a directory with ads.
     */
    fun getAdsDirectory(): File {
        // Both directories sit under the private "braviria" directory that getDir creates on
        // demand.
        val appDir = context.getDir("braviria", Context.MODE_PRIVATE)
        return File(appDir, "ads").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * Returns a directory with prefetchs.
     */
    fun getPrefetchDirectory(): File {
        val appDir = context.getDir("braviria", Context.MODE_PRIVATE)
        return File(appDir, "prefetch").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /** Asks the API ("ad" action) for a bid of [format] with [request]'s parameters and reads the answer. */
    suspend fun requestAd(format: AdFormat2, request: AdRequest): AdBidConfig {
        val build = AdConfigLambda(AdConfigAction(request), request.mediationNetwork ?: AdSystem.APP, format)
        val message = AdMessage(PendingRequest().also(ActionParamsBuilder(build, "ad")))
        return fetchAdBidConfig(restClient.sendRequest(message) { expectSuccess = true })
    }

    /** A bid whose files couldn't be cached: its loss is sent (CACHE_ERROR) and its directory goes. */
    suspend fun reportCacheFailure(error: Exception, bidId: String, bid: AdInfo) {
        Logger.Tag.ADS.report(error) { "Couldn't cache the ad $bidId" }
        sendLossNotificationJob(this, bidId, bid.serverPayload, bid.lossUrls, AdErrorType.CACHE_ERROR)
        DeleteDirectoryJob(this, bidId).run()
    }
}
