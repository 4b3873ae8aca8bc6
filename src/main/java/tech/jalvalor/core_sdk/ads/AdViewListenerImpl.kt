/*
 * Turns one ad-view request's callbacks into shared SDK state. A successful load releases the ad
 * unit's parallel count, caches the bid under requestId and sets the caller's loaded flag. A
 * failure hands the same captured arguments back to the request helper to try another SSP and to
 * reload. The loaded AtomicBoolean is shared with whoever built this listener and is passed on to
 * the retry call, so every attempt for the request sees one flag.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.BidCacheUtils.addToCache
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.BidCacheUtils
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * Stats-tracking [CrackleNewAdViewAdListener]. `onAdLoaded` clears the pending
 * request and records the load, `onAdFailedToLoad` retries and records the
 * failure, `onAdClicked` forwards the click on the main thread and records it.
 */
internal class AdViewListenerImpl(
    private val adUnitId: String,
    private val requestParams: CrackleInAppBid,
    private val requestId: String,
    private val isBidding: Boolean,
    private val onLoaded: () -> Unit,
    private val loaded: AtomicBoolean,
    private val adUnit: AdUnitInfo,
    private val startTimeMillis: Long,
    private val context: Context,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val width: Int,
    private val height: Int,
    private val retryCount: Int,
    private val isShown: Boolean,
    private val mediationTag: String,
    private val priority: Int,
) : CrackleNewAdViewAdListener {
    /**
     * Impressions are ignored here; nothing is recorded.
     */
    override fun onAdImpression() {}

    override fun onAdLoaded(crackleAd: CrackleAd) {
        ParallelAdCounter.removeParallelCount(adUnitId)

        requestParams.addToCache(requestId)

        // onLoaded runs only for bidding requests, and before the flag is set; non-bidding loads
        // only set the flag.
        if (isBidding) onLoaded()
        loaded.set(true)

        // Stats are keyed by adUnit.adUnitId, while the parallel count above uses the adUnitId
        // parameter.
        AdStatsTracker.recordLoaded(startTimeMillis, isBidding, adUnit.adUnitId, requestId)
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        // Only adMode 1 moves on to the next SSP, and it passes retryCount through unchanged.
        if (adUnit.adMode == 1) {
            CrackleAdLoader.requestHelper.retryAdUnitWithNextSsp(
                loaded,
                requestId,
                context,
                adUnit,
                adUnitId,
                listener,
                price,
                isBidding,
                onLoaded,
                width,
                height,
                retryCount,
                requestParams,
                isShown,
                mediationTag,
                priority,
            )
        }
        // Runs on every failure, after the SSP retry when there is one.
        CrackleAdLoader.requestHelper.reloadAdUnitIfAllowed(
            context, adUnit, adUnitId, listener, price, isBidding, onLoaded, priority, retryCount
        )

        // In adMode 1 the flag is set even though this load failed, and only after both helper
        // calls.
        if (adUnit.adMode == 1) {
            loaded.set(true)
        }
        AdStatsTracker.recordFailedLoad(startTimeMillis, adUnit.adUnitId, requestId)
    }

    override fun onAdClicked() {
        // With a null listener the forward does nothing, but the click is still recorded, on the
        // calling thread.
        TaskRunner.runOnMainThread { listener?.onAdClicked() }
        AdStatsTracker.recordClick(context, requestId, null)
    }
}
