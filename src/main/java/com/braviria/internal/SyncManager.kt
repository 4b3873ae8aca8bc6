/*
 * Manages sync work on the background dispatcher, running ads and prefetch actions that receive
 * this instance. Two replaceable jobs, one for ads and one for prefetch, are completed once each
 * sync path finishes. Ad and prefetch files live in subdirectories of the app-private "braviria"
 * directory.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

import coroutines.CoroutineHelper

import java.io.File

import kotlinx.coroutines.CompletableJob

/**
 * Runs the ad and prefetch sync tasks on the background dispatcher and tracks them
 * with completable jobs.
 */
internal class SyncManager(
    private val context: Context,
    private val prefsProvider: Lazy<SharedPreferences>,
    private val config: ApiConfig,
    private val eventTracker: EventTracker,
    private val fileLoader: FileLoader,
    private val restClient: RestClient,
    private val sendingQueue: SendingQueue
) {

    /**
     * Volatile so a job swapped in on one thread is visible to the others.
     */
    @Volatile
    var adsJob: CompletableJob = kotlinx.coroutines.z_2.b()

    @Volatile
    var prefetchJob: CompletableJob = kotlinx.coroutines.z_2.b()

    /**
     * Creates the directory on first use; the result of mkdirs is not checked.
     */
    fun getAdsDir(): File {
        return File(context.getDir("braviria", Context.MODE_PRIVATE), "ads").also {
            if (!it.exists()) it.mkdirs()
        }
    }

    fun getPrefetchDir(): File {
        return File(context.getDir("braviria", Context.MODE_PRIVATE), "prefetch").also {
            if (!it.exists()) it.mkdirs()
        }
    }

    /**
     * adsJob is completed here only on failure, before the exception is rethrown; a successful run
     * leaves it as the action left it.
     */
    suspend fun syncAds() {
        try {
            CoroutineHelper.runOn(CoroutineDispatchers.background.value, AdsJobAction(this))
        } catch (e: Exception) {
            adsJob.complete()
            throw e
        }
    }

    suspend fun syncPrefetch() {
        try {
            CoroutineHelper.runOn(CoroutineDispatchers.background.value, PrefetchJobAction(this))
        } finally {
            // Runs on success, failure and cancellation alike, so prefetchJob always ends
            // completed.
            prefetchJob.complete()
        }
    }

    suspend fun refreshPrefetchIfStale() {
        try {
            val prefs = prefsProvider.value
            val timestamp = prefs.getLong("prefetch_timestamp", 0)
            // A missing timestamp reads as 0, so the first call refreshes; otherwise it refreshes
            // once the current time reaches timestamp plus interval.
            if (timestamp + config.prefetchInterval() <= System.currentTimeMillis()) {
                CoroutineHelper.runOn(CoroutineDispatchers.background.value, PrefetchAction(this))
            }
        } finally {
            // Completes adsJob whether or not the refresh ran or threw.
            if (!adsJob.isCompleted) {
                adsJob.complete()
            }
        }
    }
}
