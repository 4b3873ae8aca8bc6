/*
 * Wraps a mediation ad view listener: it forwards clicks to the optional viewListener and turns
 * load results into follow-up calls, cache writes and statistics. On failure it picks a path
 * through CrackleMediationAdView.adLoader by the adUnitId string and adConfig.priority, handing on
 * all captured state. The loaded flag is shared with whoever built the listener; onAdLoaded always
 * sets it, while onAdFailedToLoad sets it only when priority is 1.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.BidCacheUtils.addToCache
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.BidCacheUtils
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean

internal class MediationAdViewAdListener(
    private val placementId: String,
    private val adRequest: InAppBid,
    private val adUnitId: String,
    private val isBidding: Boolean,
    private val onLoadSuccess: () -> Unit,
    private val loaded: AtomicBoolean,
    private val adConfig: AdUnitInfo,
    private val startTime: Long,
    private val context: Context,
    private val candidates: List<AdFormat2>,
    private val viewListener: CrackleAdViewAdListener?,
    private val minPrice: Double,
    private val failedFlag: AtomicBoolean,
    private val onLoadFailure: () -> Unit,
    private val index: Int,
    private val priority: Int,
    private val index2: Int,
    private val isRewarded: Boolean,
    private val label: String,
    private val timeout: Int,
    private val callback: AdCallback
) : CrackleAdViewAdListener {
    /**
     * The app listener is told first, then the click is recorded; with a null viewListener only
     * the recording happens.
     */
    override fun onAdClicked() {
        viewListener?.onAdClicked()
        AdStatsTracker.recordClick(context, adUnitId, callback)
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        // adUnitId "13" takes a separate path that calls requestAd and skips the priority check;
        // every other value goes through the else branch.
        when (adUnitId) {
            "13" -> {
                CrackleMediationAdView.adLoader.requestAd(
                    context,
                    candidates,
                    adConfig,
                    placementId,
                    viewListener,
                    minPrice,
                    isBidding,
                    failedFlag,
                    onLoadSuccess,
                    onLoadFailure,
                    index,
                    priority,
                    index2,
                    adRequest,
                    isRewarded,
                    label,
                    timeout,
                    callback
                )
            }

            else -> {
                // With priority 1 both fallbackToNextSsp and then tryLoadAd are called from a
                // single failure; with any other priority only tryLoadAd is called.
                if (adConfig.priority == 1) {
                    CrackleMediationAdView.adLoader.fallbackToNextSsp(
                        loaded,
                        adUnitId,
                        context,
                        candidates,
                        adConfig,
                        placementId,
                        viewListener,
                        minPrice,
                        isBidding,
                        failedFlag,
                        onLoadSuccess,
                        onLoadFailure,
                        index,
                        priority,
                        index2,
                        adRequest,
                        isRewarded,
                        label,
                        timeout,
                        callback
                    )
                }

                CrackleMediationAdView.adLoader.tryLoadAd(
                    context,
                    candidates,
                    adConfig,
                    placementId,
                    viewListener,
                    minPrice,
                    isBidding,
                    failedFlag,
                    onLoadSuccess,
                    onLoadFailure,
                    index,
                    priority,
                    index2,
                    adRequest,
                    isRewarded,
                    label,
                    timeout,
                    callback
                )
            }
        }

        // loaded is set only after the calls above return, so they still see its earlier value;
        // this also applies on the "13" path when priority is 1.
        if (adConfig.priority == 1) {
            loaded.set(true)
        }

        // adConfig.adUnitId comes before this listener's adUnitId here, the same order used by
        // recordLoaded below.
        AdStatsTracker.recordFailedLoad(startTime, adConfig.adUnitId, adUnitId)
    }

    /**
     * The parallel count for placementId is removed and the bid cached before onLoadSuccess runs,
     * so anything that callback triggers comes after both steps; loadedPrice is not read.
     */
    override fun onAdLoaded(loadedPrice: Double) {
        ParallelAdCounter.removeParallelCount(placementId)
        adRequest.addToCache(adUnitId)

        // Only bidding loads report through onLoadSuccess; a non-bidding load still sets loaded
        // and is recorded.
        if (isBidding) {
            onLoadSuccess()
        }

        loaded.set(true)
        AdStatsTracker.recordLoaded(startTime, isBidding, adConfig.adUnitId, adUnitId)
    }
}
