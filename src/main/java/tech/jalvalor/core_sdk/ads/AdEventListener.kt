/*
 * Routes the load and show events of one rewarded ad request. Display, click, dismiss and
 * show-failure events go to both caller listeners on the main thread. Load results feed the SDK's
 * own state: a success clears the parallel count, caches the bid and may auto-show. A failure
 * starts further loads with the same request context. The shared childRef flag is set once a load
 * settles, on success always and on failure only in ad mode 1. After a dismissal or a failed show,
 * a replacement load starts when AdCacheManager.shouldCacheAd allows it.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.BidCacheUtils.addToCache
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.BidCacheUtils
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.FrequencyCapManager
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * The constructor holds the whole request context: retry counters, timestamp, source bid, type and
 * callbacks. This lets a failed load be re-issued with identical arguments and no lookup.
 */
internal class AdEventListener(
    private val adUnitId: String,
    private val source: CrackleInAppBid,
    private val adType: String,
    private val autoShow: Boolean,
    private val callback: () -> Unit,
    private val childRef: AtomicBoolean,
    private val behavior: AdUnitInfo,
    private val timeout: Long,
    private val context: Context,
    private val listener: CrackleAdListener?,
    private val rewardListener: CrackleUserRewardListener?,
    private val callPrice: Double,
    private val delay: Int,
    private val retryCount: Int,
    private val maxRetries: Int,
    private val isRetry: Boolean,
    private val requestTimestamp: String,
    private val type: Int,
    private val adCallback: AdCallback?,
    private val newListener: CrackleNewAdListener? = null,
) : CrackleNewAdListener {
    // The SSPs report the impression through the show's impression task, not through the load
    // listener.
    override fun onAdImpression() {}

    /**
     * Both listeners are called inside a single posted task, so they run in order. The click stat
     * is recorded on the calling thread and does not wait for that task.
     */
    override fun onAdClicked() {
        TaskRunner.runOnMainThread { dispatchClicked(listener); newListener?.onAdClicked() }
        AdStatsTracker.recordClick(context, adType, adCallback)
    }

    override fun onAdDismissed() {
        // Only the context, unit, listeners, price and format are passed here, so the replacement
        // load starts from loader defaults and not from this request's retry state.
        if (AdCacheManager.shouldCacheAd(behavior)) {
            RewardedAdLoader.loadAdWithDefaults(
                context,
                behavior,
                adUnitId,
                listener,
                rewardListener,
                callPrice,
                format = AdFormat2.R
            )
        }

        TaskRunner.runOnMainThread { dispatchDismissed(listener); newListener?.onAdDismissed() }
    }

    override fun onAdDisplayed() {
        // The frequency-cap count is updated synchronously, before the display callbacks are
        // posted to the main thread.
        FrequencyCapManager.recordAdShown(behavior.freqCapCount, behavior.adUnitId)

        TaskRunner.runOnMainThread { dispatchDisplayed(listener); newListener?.onAdDisplayed() }
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        // Ad type "13" re-issues a plain rewarded load with every captured argument. Any other
        // type goes to sequence loading instead.
        if (adType == "13") {
            RewardedAdLoader.loadAd(
                context,
                behavior,
                adUnitId,
                listener,
                rewardListener,
                callPrice,
                autoShow,
                callback,
                delay,
                retryCount,
                maxRetries,
                source,
                isRetry,
                requestTimestamp,
                type,
                adCallback,
                format = AdFormat2.R
            )
        } else {
            // In ad mode 1 both calls happen: handleSspFailure runs first, then loadAdForSequence
            // still runs.
            if (behavior.adMode == 1) {
                CrackleRewardedAd.adHelper.handleSspFailure(
                    childRef,
                    adType,
                    context,
                    behavior,
                    adUnitId,
                    listener,
                    rewardListener,
                    callPrice,
                    autoShow,
                    callback,
                    delay,
                    retryCount,
                    maxRetries,
                    source,
                    isRetry,
                    requestTimestamp,
                    type,
                    adCallback
                )
            }
            RewardedAdLoader.loadAdForSequence(
                context,
                behavior,
                adUnitId,
                listener,
                rewardListener,
                callPrice,
                autoShow,
                callback,
                delay,
                retryCount,
                maxRetries,
                source,
                isRetry,
                requestTimestamp,
                type,
                adCallback,
                format = AdFormat2.R
            )
        }

        // Mode 1 marks the child done only after the fallback loads have been started. In other
        // modes the flag is left as it is.
        if (behavior.adMode == 1) childRef.set(true)

        // The failed-load stat is recorded whichever branch ran above.
        AdStatsTracker.recordFailedLoad(timeout, behavior.adUnitId, adType)
    }

    override fun onAdFailedToShow(adsError: AdsError) {
        // This matches the dismissal path: a failed show also triggers a default-parameter reload
        // when caching is allowed.
        if (AdCacheManager.shouldCacheAd(behavior)) {
            RewardedAdLoader.loadAdWithDefaults(
                context,
                behavior,
                adUnitId,
                listener,
                rewardListener,
                callPrice,
                format = AdFormat2.R
            )
        }

        TaskRunner.runOnMainThread { dispatchFailedToShow(listener, adsError); newListener?.onAdFailedToShow(adsError) }
    }

    /**
     * The order is: release the unit's parallel slot, cache the source bid under adType,
     * optionally show, then mark the child done and record stats. The autoShow callback runs on
     * the calling thread, not on the main thread.
     */
    override fun onAdLoaded(doublePrice: Double) {
        ParallelAdCounter.removeParallelCount(adUnitId)
        source.addToCache(adType)
        if (autoShow) {
            callback()
        }
        childRef.set(true)

        AdStatsTracker.recordLoaded(timeout, autoShow, behavior.adUnitId, adType)
    }

    /**
     * These are null-safe forwarders used as the bodies of the main-thread tasks above. A null
     * listener makes the call a no-op.
     */
    companion object {
        fun dispatchClicked(listener: CrackleAdListener?) {
            listener?.onAdClicked()
        }

        fun dispatchDismissed(listener: CrackleAdListener?) {
            listener?.onAdDismissed()
        }

        fun dispatchDisplayed(listener: CrackleAdListener?) {
            listener?.onAdDisplayed()
        }

        fun dispatchFailedToShow(listener: CrackleAdListener?, error: AdsError) {
            listener?.onAdFailedToShow(error)
        }
    }
}
