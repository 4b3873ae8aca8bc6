/*
 * Receives load, show and click events for one rewarded ad request. It maps them onto the app's
 * listeners, the shared loaded flag and follow-up loads. Success removes the parallel count for
 * adId and adds the bid to the cache. Failure retries through RewardedAdLoader, chosen by adType
 * and adMode. Display, dismiss and show-failure events reach both adListener and the optional
 * newListener on the main thread. Dismiss and show failure first start a fresh load when
 * AdCacheManager says the unit should be cached.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.BidCacheUtils.addToCache
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdCacheManager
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
import java.util.concurrent.atomic.AtomicBoolean

class RewardedAdListener(
    private val adId: String,
    private val config: CrackleInAppBid,
    private val adType: String,
    private val autoShow: Boolean,
    private val onLoaded: () -> Unit,
    private val loaded: AtomicBoolean,
    private val adInfo: AdUnitInfo,
    private val loadStartTime: Long,
    private val context: Context,
    private val adListener: CrackleAdListener?,
    private val rewardListener: CrackleUserRewardListener?,
    private val price: Double,
    private val attempt: Int,
    private val maxAttempts: Int,
    private val retryDelay: Int,
    private val useCache: Boolean,
    private val network: String,
    private val priority: Int,
    private val loadResult: AdCallback?,
    private val newListener: CrackleNewAdListener? = null
) : CrackleNewAdListener {
    // The SSPs report the impression through the show's impression task, not through the load
    // listener.
    override fun onAdImpression() {}

    override fun onAdClicked() {
        // Both listeners are called in one main-thread task, and either may be null. The click
        // stats call runs directly on the current thread.
        TaskRunner.runOnMainThread { adListener?.onAdClicked(); newListener?.onAdClicked() }
        AdStatsTracker.recordClick(context, adType, loadResult)
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        // Type "13" restarts through RewardedAdLoader.loadAd with the same attempt counters and
        // rewardListener, and skips the sequence path.
        if (adType == "13") {
            RewardedAdLoader.loadAd(
                context, adInfo, adId,
                adListener, rewardListener, price, autoShow,
                onLoaded, attempt, maxAttempts, retryDelay,
                config, useCache, network, priority, loadResult
            )
        } else {
            // In adMode 1 the failure goes to handleSspFailure with the shared loaded flag, and
            // loadAdForSequence below still runs as well.
            if (adInfo.adMode == 1) {
                CrackleRewardedInterstitialAd.loader.handleSspFailure(
                    loaded, adType, context, adInfo, adId,
                    adListener, rewardListener, price, autoShow, onLoaded,
                    attempt, maxAttempts, retryDelay, config, useCache,
                    network, priority, loadResult
                )
            }
            RewardedAdLoader.loadAdForSequence(
                context, adInfo, adId,
                adListener, rewardListener, price, autoShow,
                onLoaded, attempt, maxAttempts, retryDelay,
                config, useCache, network, priority, loadResult
            )
        }
        // adMode 1 sets loaded on failure too, so in that mode the flag only shows that an attempt
        // has finished.
        if (adInfo.adMode == 1) loaded.set(true)
        AdStatsTracker.recordFailedLoad(loadStartTime, adInfo.adUnitId, adType)
    }

    override fun onAdLoaded(price: Double) {
        ParallelAdCounter.removeParallelCount(adId)
        config.addToCache(adType)
        // onLoaded runs only for autoShow, and before loaded is set, so it still reads the flag as
        // false. The stats use the constructor's values.
        if (autoShow) onLoaded()
        loaded.set(true)
        AdStatsTracker.recordLoaded(loadStartTime, autoShow, adInfo.adUnitId, adType)
    }

    override fun onAdDisplayed() {
        // The display is counted for frequency capping with the unit's freqCapCount and adUnitId
        // before either listener is told.
        FrequencyCapManager.recordAdShown(adInfo.freqCapCount, adInfo.adUnitId)
        TaskRunner.runOnMainThread { adListener?.onAdDisplayed(); newListener?.onAdDisplayed() }
    }

    override fun onAdDismissed() {
        // When the unit is marked for caching, a replacement load with RewardedAdLoader's defaults
        // starts before the app hears of the dismissal.
        if (AdCacheManager.shouldCacheAd(adInfo)) {
            RewardedAdLoader.loadAdWithDefaults(
                context, adInfo, adId, adListener, rewardListener, price)
        }
        TaskRunner.runOnMainThread { adListener?.onAdDismissed(); newListener?.onAdDismissed() }
    }

    override fun onAdFailedToShow(adsError: AdsError) {
        // Same replacement load as on dismissal, so a failed show also starts a new load before
        // the listeners are told.
        if (AdCacheManager.shouldCacheAd(adInfo)) {
            RewardedAdLoader.loadAdWithDefaults(
                context, adInfo, adId, adListener, rewardListener, price)
        }
        TaskRunner.runOnMainThread { adListener?.onAdFailedToShow(adsError); newListener?.onAdFailedToShow(adsError) }
    }
}
