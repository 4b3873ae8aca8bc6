/*
 * Listens to one SSP ad-view load and turns its outcome into state changes and follow-up requests.
 * On success it removes the parallel count for adId, adds the bid to the cache, runs onLoaded only
 * for auto-show, sets loaded and records stats. On failure it picks a path by adType and adMode:
 * type "13" goes to requestAdWithRetry. Other types go to loadAdIfSequenceMatches, preceded by
 * retryNextSsp in adMode 1. Clicks are relayed to the app listener on the main thread and counted
 * in the stats.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.BidCacheUtils.addToCache
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.BidCacheUtils
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean

internal class AdViewRetryListener(
        private val adId: String,
        private val config: CrackleInAppBid,
        private val adType: String,
        private val autoShow: Boolean,
        private val onLoaded: () -> Unit,
        private val loaded: AtomicBoolean,
        private val adInfo: AdUnitInfo,
        private val loadStartTime: Long,
        private val context: Context,
        private val providers: List<AdFormat2>,
        private val adListener: CrackleAdViewAdListener?,
        private val price: Double,
        private val secondLoaded: AtomicBoolean,
        private val onRetry: () -> Unit,
        private val attempt: Int,
        private val maxAttempts: Int,
        private val retryDelay: Int,
        private val useCache: Boolean,
        private val network: String,
        private val priority: Int,
        private val loadResult: AdCallback?,
) : CrackleNewAdViewAdListener {
    /**
     * Impressions are neither forwarded to adListener nor recorded in the stats here.
     */
    override fun onAdImpression() {}

    override fun onAdLoaded(crackleAd: CrackleAd) {
        // Runs before onLoaded, so the parallel count for adId is already removed when the
        // caller's success callback executes.
        ParallelAdCounter.removeParallelCount(adId)
        config.addToCache(adType)

        // With autoShow false, onLoaded is not called at all, and only the loaded flag records the
        // success.
        if (autoShow) {
            onLoaded()
        }

        // Set after onLoaded, so code inside onLoaded still reads the flag as false.
        loaded.set(true)

        AdStatsTracker.recordLoaded(loadStartTime, autoShow, adInfo.adUnitId, adType)
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        // Type "13" retries through requestAdWithRetry with the same attempt and maxAttempts and
        // passes secondLoaded, not loaded. It skips loadAdIfSequenceMatches.
        if (adType == "13") {
            CrackleAdView.adLoader.requestAdWithRetry(
                    context,
                    providers,
                    adInfo,
                    adId,
                    adListener,
                    price,
                    autoShow,
                    secondLoaded,
                    onLoaded,
                    onRetry,
                    attempt,
                    maxAttempts,
                    retryDelay,
                    config,
                    useCache,
                    network,
                    priority,
                    loadResult,
            )
        } else {
            // In adMode 1 both calls happen, not one or the other. retryNextSsp gets the shared
            // loaded flag as its first argument, and loadAdIfSequenceMatches still runs
            // afterwards.
            if (adInfo.adMode == 1) {
                CrackleAdView.adLoader.retryNextSsp(
                        loaded,
                        adType,
                        context,
                        providers,
                        adInfo,
                        adId,
                        adListener,
                        price,
                        autoShow,
                        secondLoaded,
                        onLoaded,
                        onRetry,
                        attempt,
                        maxAttempts,
                        retryDelay,
                        config,
                        useCache,
                        network,
                        priority,
                        loadResult,
                )
            }
            CrackleAdView.adLoader.loadAdIfSequenceMatches(
                    context,
                    providers,
                    adInfo,
                    adId,
                    adListener,
                    price,
                    autoShow,
                    secondLoaded,
                    onLoaded,
                    onRetry,
                    attempt,
                    maxAttempts,
                    retryDelay,
                    config,
                    useCache,
                    network,
                    priority,
                    loadResult,
            )
        }

        // After the retries are issued, adMode 1 sets loaded on failure as well as on success, so
        // in that mode the flag cannot tell the two apart.
        if (adInfo.adMode == 1) {
            loaded.set(true)
        }

        // Failure stats are recorded on every failure path, after the follow-up requests have been
        // started.
        AdStatsTracker.recordFailedLoad(loadStartTime, adInfo.adUnitId, adType)
    }

    override fun onAdClicked() {
        // The listener callback is posted to the main thread, while the click stats call runs
        // directly on the current thread.
        TaskRunner.runOnMainThread { adListener?.onAdClicked() }

        AdStatsTracker.recordClick(context, adType, loadResult)
    }
}
