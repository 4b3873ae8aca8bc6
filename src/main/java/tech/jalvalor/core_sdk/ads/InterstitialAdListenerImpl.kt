/*
 * Relays the callbacks of one interstitial load attempt. Display, click, dismiss and show-failure
 * events go to both optional listeners on the main thread, while load results decide the helper's
 * next step. On success the unit leaves the parallel count, the bid is cached, onLoadAction may
 * run, and then the caller's shared loaded flag is set. On failure, adType "13" goes to
 * loadSspAds; any other type goes to tryLoadAd, with retryLoadAdWithSsp called first in adMode 1.
 * Dismissal and show failure start a new loadAd when AdCacheManager allows caching for the unit.
 */
package tech.jalvalor.core_sdk.ads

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

internal class InterstitialAdListenerImpl(
    private val adUnitId: String,
    private val adMetadata: CrackleInAppBid,
    private val adType: String,
    private val showOnLoad: Boolean,
    private val onLoadAction: () -> Unit,
    private val loaded: AtomicBoolean,
    private val adInstance: AdUnitInfo,
    private val startTime: Long,
    private val context: Context,
    private val listener: CrackleAdListener?,
    private val bidPrice: Double,
    private val level: Int,
    private val index: Int,
    private val slot: Int,
    private val isRewarded: Boolean,
    private val errorTag: String,
    private val networkIndex: Int,
    private val networkInfo: AdCallback?,
    private val newListener: CrackleNewAdListener? = null
) : CrackleNewAdListener {
    // The SSPs report an interstitial's impression through the show's impression task, not
    // through the load listener.
    override fun onAdImpression() {}

    override fun onAdClicked() {
        // Listeners are notified on the main thread, but the click stat is recorded on the calling
        // thread, so it may be recorded before the listeners run.
        TaskRunner.runOnMainThread { listener?.onAdClicked(); newListener?.onAdClicked() }
        AdStatsTracker.recordClick(context, adType, networkInfo)
    }

    override fun onAdDismissed() {
        // When caching is allowed for this unit, a replacement load starts before the dismissal is
        // posted to the listeners.
        if (AdCacheManager.shouldCacheAd(adInstance)) {
            CrackleInterstitialAd.adHelper.loadAd(
                context,
                adInstance,
                adUnitId,
                listener,
                bidPrice
            )
        }
        TaskRunner.runOnMainThread { listener?.onAdDismissed(); newListener?.onAdDismissed() }
    }

    override fun onAdDisplayed() {
        // The show counts against the unit's frequency cap, keyed by freqCapCount and adUnitId,
        // before any listener is notified.
        FrequencyCapManager.recordAdShown(adInstance.freqCapCount, adInstance.adUnitId)
        TaskRunner.runOnMainThread { listener?.onAdDisplayed(); newListener?.onAdDisplayed() }
    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        // For adType "13" only loadSspAds runs, and tryLoadAd is not called in this branch.
        if (adType == "13") {
            CrackleInterstitialAd.adHelper.loadSspAds(
                context, adInstance, adUnitId, listener, bidPrice,
                showOnLoad, onLoadAction, level, index, slot, adMetadata,
                isRewarded, errorTag, networkIndex, networkInfo
            )
        } else {
            if (adInstance.adMode == 1) {
                // In adMode 1 the SSP retry is requested, and tryLoadAd still runs right after it,
                // so two paths start for the same failure.
                CrackleInterstitialAd.adHelper.retryLoadAdWithSsp(
                    loaded, adType, context, adInstance, adUnitId, listener, bidPrice,
                    showOnLoad, onLoadAction, level, index, slot, adMetadata,
                    isRewarded, errorTag, networkIndex, networkInfo
                )
            }
            CrackleInterstitialAd.adHelper.tryLoadAd(
                context, adInstance, adUnitId, listener, bidPrice,
                showOnLoad, onLoadAction, level, index, slot, adMetadata,
                isRewarded, errorTag, networkIndex, networkInfo
            )
        }
        // In adMode 1 loaded is set to true even though this load failed, after the retries above
        // have started. Other modes leave it unchanged.
        if (adInstance.adMode == 1) loaded.set(true)
        AdStatsTracker.recordFailedLoad(startTime, adInstance.adUnitId, adType)
    }

    override fun onAdFailedToShow(adsError: AdsError) {
        // This is the same replacement load as on dismissal, started before the show error reaches
        // the listeners.
        if (AdCacheManager.shouldCacheAd(adInstance)) {
            CrackleInterstitialAd.adHelper.loadAd(
                context,
                adInstance,
                adUnitId,
                listener,
                bidPrice
            )
        }
        TaskRunner.runOnMainThread { listener?.onAdFailedToShow(adsError); newListener?.onAdFailedToShow(adsError) }
    }

    override fun onAdLoaded(price: Double) {
        // The unit leaves ParallelAdCounter and the bid is cached before onLoadAction runs.
        // loaded is set only afterwards.
        ParallelAdCounter.removeParallelCount(adUnitId)
        // The bid is cached under this attempt's adType.
        adMetadata.addToCache(adType)
        if (showOnLoad) onLoadAction()
        loaded.set(true)
        // The load time is measured from startTime, the start of this attempt, and showOnLoad is
        // passed along with the stat.
        AdStatsTracker.recordLoaded(startTime, showOnLoad, adInstance.adUnitId, adType)
    }
}
