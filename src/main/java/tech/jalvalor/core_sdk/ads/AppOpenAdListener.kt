/*
 * Turns the callbacks of one app-open ad request into loader steps, stats and publisher
 * notifications. Each instance carries the full request state, including attempt, retryLimit,
 * adResponse, requestId and the shared isLoaded flag, so a failure can pass that state on to the
 * next load step unchanged. Both publisher listeners are called only inside
 * TaskRunner.runOnMainThread blocks, while stats, caps and reloads run outside those blocks.
 * Dismissal and show failure may start a fresh load, while a load failure retries or moves on
 * depending on the network and adMode.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.BidCacheUtils.addToCache
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.FrequencyCapManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.NoFillCounter
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * isLoaded is shared with the loader. This class never clears it; it sets it true on a load, or on
 * a failure in adMode 1.
 */
internal class AppOpenAdListener(
    private val networkName: String,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String,
    private val adResponse: CrackleInAppBid,
    private val showOnLoad: Boolean,
    private val onLoadCallback: () -> Unit,
    private val isLoaded: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val isFirstLoad: Boolean,
    private val ecpm: Double,
    private val priority: Int,
    private val attempt: Int,
    private val retryLimit: Int,
    private val isBidding: Boolean,
    private val requestId: String,
    private val adFormat: Int,
    private val loadConfig: AdCallback?,
    private val adListener: CrackleAdListener?,
    private val newAdListener: CrackleNewAdListener?
) : CrackleNewAdListener {

    /**
     * loadConfig is nullable here and goes to recordClick unchanged.
     */
    override fun onAdClicked() {
        TaskRunner.runOnMainThread {
            adListener?.onAdClicked()
            newAdListener?.onAdClicked()
        }
        AdStatsTracker.recordClick(context, networkName, loadConfig)
    }

    /**
     * A replacement load starts when shouldCacheAd allows it. It uses only the five basic
     * arguments, so attempt, retry and bid state are not carried into it.
     */
    override fun onAdDismissed() {
        if (AdCacheManager.shouldCacheAd(adConfig, false)) {
            AppOpenAdLoader.loadAd(
                context,
                adConfig,
                adUnitId,
                isFirstLoad,
                ecpm
            )
        }
        TaskRunner.runOnMainThread {
            adListener?.onAdDismissed()
            newAdListener?.onAdDismissed()
        }
    }

    /**
     * The display counts toward the unit's frequency cap before the listeners are notified.
     */
    override fun onAdDisplayed() {
        FrequencyCapManager.recordAdShown(
            adConfig.freqCapCount,
            adConfig.adUnitId
        )
        TaskRunner.runOnMainThread {
            adListener?.onAdDisplayed()
            newAdListener?.onAdDisplayed()
        }
    }

    /**
     * Every failure raises this network's no-fill count first. For networkName "13" the whole
     * request state goes back into loadAdInternal. Other networks skip that call and go to
     * tryLoadNext and loadIfSlotAvailable instead.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        NoFillCounter.incrementCount(adConfig, networkName)
        if (networkName == "13") {
            AppOpenAdLoader.loadAdInternal(
                context,
                adConfig,
                adUnitId,
                isFirstLoad,
                ecpm,
                showOnLoad,
                onLoadCallback,
                priority,
                attempt,
                retryLimit,
                adResponse,
                isBidding,
                requestId,
                adFormat,
                loadConfig
            )
        } else {
            // adMode 1 means sequential: only then is tryLoadNext called. loadIfSlotAvailable is
            // called in both modes.
            val isSequential = adConfig.adMode == 1
            if (isSequential) {
                CrackleAppOpenAd.adLoader.tryLoadNext(
                    isLoaded,
                    networkName,
                    context,
                    adConfig,
                    adUnitId,
                    isFirstLoad,
                    ecpm,
                    showOnLoad,
                    onLoadCallback,
                    priority,
                    attempt,
                    retryLimit,
                    adResponse,
                    isBidding,
                    requestId,
                    adFormat,
                    loadConfig
                )
            }
            AppOpenAdLoader.loadIfSlotAvailable(
                context,
                adConfig,
                adUnitId,
                isFirstLoad,
                ecpm,
                showOnLoad,
                onLoadCallback,
                priority,
                attempt,
                retryLimit,
                adResponse,
                isBidding,
                requestId,
                adFormat,
                loadConfig
            )
        }
        // tryLoadNext has already been handed isLoaded before this set runs.
        if (adConfig.adMode == 1) {
            isLoaded.set(true)
        }
        // The failure is timed from startTime, whichever branch ran above.
        AdStatsTracker.recordFailedLoad(
            startTime,
            adConfig.adUnitId,
            networkName
        )
    }

    /**
     * Applies the same reload rule as on dismissal, then passes the error to both listeners.
     */
    override fun onAdFailedToShow(adsError: AdsError) {
        if (AdCacheManager.shouldCacheAd(adConfig, false)) {
            AppOpenAdLoader.loadAd(
                context,
                adConfig,
                adUnitId,
                isFirstLoad,
                ecpm
            )
        }
        TaskRunner.runOnMainThread {
            adListener?.onAdFailedToShow(adsError)
            newAdListener?.onAdFailedToShow(adsError)
        }
    }

    /**
     * Only CrackleNewAdListener receives impressions.
     */
    override fun onAdImpression() {
        TaskRunner.runOnMainThread {
            newAdListener?.onAdImpression()
        }
    }

    /**
     * Schedules the no-fill reset, drops the unit's parallel count and caches this network's bid.
     * onLoadCallback runs only when showOnLoad is true, and always before isLoaded is set.
     */
    override fun onAdLoaded(revenue: Double) {
        NoFillCounter.scheduleClear(adConfig, networkName)
        ParallelAdCounter.removeParallelCount(adUnitId)
        adResponse.addToCache(networkName)
        if (showOnLoad) onLoadCallback()
        isLoaded.set(true)
        AdStatsTracker.recordLoaded(
            startTime,
            showOnLoad,
            adConfig.adUnitId,
            networkName
        )
    }
}
