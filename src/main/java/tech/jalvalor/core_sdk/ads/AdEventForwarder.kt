/*
 * Receives the callbacks of one SSP load attempt for an ad unit, relays them to the app's two
 * optional listeners, and on load outcomes drives the rewarded-interstitial loader and the stats
 * trackers. Every app-facing callback is posted through TaskRunner.runOnMainThread, while
 * counters, stats and loader calls run on whichever thread delivered the callback. The constructor
 * captures the whole load request so that a failure can restart loading with identical arguments.
 * loadedFlag is the same AtomicBoolean handed to retryLoad, so the outcome of this attempt is
 * visible there.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdLoadTracker
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.ImpressionTracker
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.NoFillCounter
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

internal class AdEventForwarder(
    private val placementId: String,
    private val adUnit: AdUnitInfo,
    private val adType: String,
    private val requestParams: CrackleInAppBid,
    private val isPreload: Boolean,
    private val onLoaded: () -> Unit,
    private val loadedFlag: AtomicBoolean,
    private val loadStartTime: Long,
    private val context: Context,
    private val isRewarded: Boolean,
    private val revenue: Double,
    private val priority: Int,
    private val retryCount: Int,
    private val maxRetries: Int,
    private val isTest: Boolean,
    private val sspName: String,
    private val index: Int,
    private val sspAdapter: AdConfig2,
    private val adListener: CrackleAdListener?,
    private val newAdListener: CrackleNewAdListener?
) : CrackleNewAdListener {

    /**
     * Listeners are notified through the main thread, adListener before newAdListener, while the
     * click itself is recorded directly on the calling thread.
     */
    override fun onAdClicked() {
        TaskRunner.runOnMainThread {
            adListener?.onAdClicked()
            newAdListener?.onAdClicked()
        }
        AdStatsTracker.recordClick(context, placementId, sspAdapter)
    }

    override fun onAdDismissed() {
        // The reload decision is made before the app hears of the dismissal, with false as the
        // second argument; onAdFailedToShow repeats the same check and reload.
        if (AdCacheManager.shouldReload(adUnit, false)) {
            CrackleRewardedInterstitialAd.loader.reloadAd(context, adUnit, adType, isRewarded, revenue)
        }
        TaskRunner.runOnMainThread {
            adListener?.onAdDismissed()
            newAdListener?.onAdDismissed()
        }
    }

    override fun onAdDisplayed() {
        // The impression is tracked with adUnit.revenue, not with the revenue passed to the
        // constructor.
        ImpressionTracker.trackImpression(adUnit.revenue, adUnit.adUnitId)
        TaskRunner.runOnMainThread {
            adListener?.onAdDisplayed()
            newAdListener?.onAdDisplayed()
        }
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        // The no-fill count is raised first, before any new load is started below.
        NoFillCounter.incrementCount(adUnit, placementId)

        // Placement "13" restarts loadAd with the identical request and never reaches retryLoad or
        // loadNextSsp.
        if (placementId == "13") {
            CrackleRewardedInterstitialAd.loader.loadAd(
                context,
                adUnit,
                adType,
                isRewarded,
                revenue,
                isPreload,
                onLoaded,
                priority,
                retryCount,
                maxRetries,
                requestParams,
                isTest,
                sspName,
                index,
                sspAdapter
            )
        } else {
            // For units of type 1 both retryLoad and loadNextSsp run, in that order; every other
            // type goes only to loadNextSsp.
            if (adUnit.type == 1) {
                CrackleRewardedInterstitialAd.loader.retryLoad(
                    loadedFlag = loadedFlag,
                    placementId = placementId,
                    context = context,
                    adUnit = adUnit,
                    adType = adType,
                    isRewarded = isRewarded,
                    revenue = revenue,
                    isPreload = isPreload,
                    onLoaded = onLoaded,
                    priority = priority,
                    retryCount = retryCount,
                    maxRetries = maxRetries,
                    requestParams = requestParams,
                    isTest = isTest,
                    sspName = sspName,
                    index = index,
                    sspAdapter = sspAdapter
                )
            }
            CrackleRewardedInterstitialAd.loader.loadNextSsp(
                context,
                adUnit,
                adType,
                isRewarded,
                revenue,
                isPreload,
                onLoaded,
                priority,
                retryCount,
                maxRetries,
                requestParams,
                isTest,
                sspName,
                index,
                sspAdapter
            )
        }

        // For type 1 the shared flag is set only after the loader calls above have returned; other
        // types leave it unchanged on failure.
        if (adUnit.type == 1) {
            loadedFlag.set(true)
        }
        // The failed load is recorded last, using the start time captured for this attempt.
        AdStatsTracker.recordFailedLoad(
            loadStartTime = loadStartTime,
            adUnitId = adUnit.adUnitId,
            placementId = placementId
        )
    }

    override fun onAdFailedToShow(adsError: AdsError) {
        // Same reload-then-notify order as onAdDismissed; the show error is then forwarded
        // unchanged to both listeners.
        if (AdCacheManager.shouldReload(adUnit, false)) {
            CrackleRewardedInterstitialAd.loader.reloadAd(context, adUnit, adType, isRewarded, revenue)
        }
        TaskRunner.runOnMainThread {
            adListener?.onAdFailedToShow(adsError)
            newAdListener?.onAdFailedToShow(adsError)
        }
    }

    override fun onAdImpression() {
        // Only newAdListener receives impressions; adListener gets no impression callback.
        TaskRunner.runOnMainThread {
            newAdListener?.onAdImpression()
        }
    }

    override fun onAdLoaded(revenue: Double) {
        // On success a clear of the no-fill count is scheduled and the parallel-load count for
        // this ad type is released.
        NoFillCounter.scheduleClear(adUnit, placementId)
        ParallelAdCounter.removeParallelCount(adType)
        AdLoadTracker.recordLoaded(requestParams, placementId)

        // onLoaded runs only for preloads and before loadedFlag is set, so it still sees the flag
        // in its earlier state.
        if (isPreload) {
            onLoaded()
        }
        loadedFlag.set(true)

        AdStatsTracker.recordLoaded(
            loadStartTime = loadStartTime,
            isPreload = isPreload,
            adUnitId = adUnit.adUnitId,
            placementId = placementId
        )
    }
}
