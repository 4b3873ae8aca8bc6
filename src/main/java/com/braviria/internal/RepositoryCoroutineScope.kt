package com.braviria.internal

import coroutine.CompletableJobs
import kotlinx.coroutines.CoroutineName
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import org.json.JSONObject

internal class RepositoryCoroutineScope(val repository: AdCacheManager) : CoroutineScope {

    /**
     * Each scope gets its own job from CompletableJobs, named "AdsCenter", on the default
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext =
        CompletableJobs.createCompletableJob() + CoroutineName("AdsCenter") + MainThreads.defaultDispatcher.value

    /** Loads a bid of [format] for [request] (an empty request when null) and hands it to [callback]. */
    suspend fun requestAd(format: AdFormat2, request: AdRequest?, callback: AdLoadResultHandler) =
        AdRequestCoroutine(this, format, request ?: AdRequest(), callback)()

    /** Tracks the loss of bid [idBid] and queues its loss urls with [reason]'s code. */
    suspend fun sendEvent(reason: AdErrorType, idBid: String, lossUrls: List<LossUrl>, serverPayload: JSONObject?) =
        withContext(MainThreads.backgroundContext.value) {
            sendLossNotificationJob(repository, idBid, serverPayload, lossUrls, reason)
        }

    /** The ad [idBid] is released: its cached files go, so the sweeper reports no loss for it. */
    suspend fun sendEvent(idBid: String) =
        withContext(MainThreads.backgroundContext.value) { DeleteDirectoryJob(repository, idBid).run() }

    /** Records the view of [bid] ("ad_view") and its start signal file. */
    suspend fun notifyAdLoaded(bid: AdInfo, extras: Extras) = SafeLaunchCoroutine(this, bid, extras)()

    /** Reports a failure to display [bid]. */
    suspend fun notifyAdDisplayError(error: AptError, bid: AdInfo, extras: Extras) =
        AdDisplayErrorNotifier(error, bid, this, extras).run()

    /** Reports a failure of [bid] before it was shown. */
    suspend fun notifyAdRequestError(error: AptError, bid: AdInfo, extras: Extras) =
        AdErrorReporter(this, bid, error, extras)
}
