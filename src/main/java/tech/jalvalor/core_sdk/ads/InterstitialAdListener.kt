/*
 * Handles the callbacks of one interstitial request from a single network. It feeds failures back
 * into CrackleInterstitialAd's load sequence and reports loads, clicks and displays. The
 * constructor holds the complete request state, so a failed network can hand attempt, retryLimit,
 * adResponse and the shared isLoaded flag to the next step. Publisher listeners are called only
 * from main-thread blocks posted through TaskRunner, while tracking and reloads happen outside
 * them. Unlike the app-open path, the mode comes from loadMode, reloading is gated by
 * shouldReload, and stats refer to the config by name.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdLoadTracker
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.ImpressionTracker
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.NoFillCounter
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * loadConfig is a non-null AdConfig2. It is used for click stats and is passed through to the
 * loader calls.
 */
internal class InterstitialAdListener(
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
    private val loadConfig: AdConfig2,
    private val adListener: CrackleAdListener?,
    private val newAdListener: CrackleNewAdListener?
) : CrackleNewAdListener {

    override fun onAdClicked() {
        TaskRunner.runOnMainThread {
            adListener?.onAdClicked()
            newAdListener?.onAdClicked()
        }
        AdStatsTracker.recordClick(context, networkName, loadConfig)
    }

    /**
     * shouldReload, called with false, decides whether a new interstitial is loaded. That load
     * gets only context, config, unit id, isFirstLoad and ecpm, not the retry state.
     */
    override fun onAdDismissed() {
        if (AdCacheManager.shouldReload(adConfig, false)) {
            CrackleInterstitialAd.loadAd(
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
     * trackDisplay receives displayConfig and the config name before the listeners are posted to.
     */
    override fun onAdDisplayed() {
        ImpressionTracker.trackDisplay(
            adConfig.displayConfig,
            adConfig.name
        )
        TaskRunner.runOnMainThread {
            adListener?.onAdDisplayed()
            newAdListener?.onAdDisplayed()
        }
    }

    /**
     * The no-fill count always rises first. Network "13" re-enters loadAdInternal with the same
     * captured state. Any other network goes to loadIfSlotAvailable, and in loadMode 1 goes to
     * tryLoadNext first.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        NoFillCounter.incrementCount(adConfig, networkName)
        if (networkName == "13") {
            CrackleInterstitialAd.loadAdInternal(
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
            val isSequential = adConfig.loadMode == 1
            if (isSequential) {
                CrackleInterstitialAd.tryLoadNext(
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
            CrackleInterstitialAd.loadIfSlotAvailable(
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
        // In loadMode 1 the shared flag is set true even though this network failed, after
        // tryLoadNext has received it.
        if (adConfig.loadMode == 1) {
            isLoaded.set(true)
        }
        // Stats use adConfig.name as the unit key, both here and on load.
        AdStatsTracker.recordFailedLoad(
            startTime,
            adConfig.name,
            networkName
        )
    }

    /**
     * Follows onAdDismissed's reload rule, then forwards the error to both listeners.
     */
    override fun onAdFailedToShow(adsError: AdsError) {
        if (AdCacheManager.shouldReload(adConfig, false)) {
            CrackleInterstitialAd.loadAd(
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
     * CrackleAdListener gets no impression callback.
     */
    override fun onAdImpression() {
        TaskRunner.runOnMainThread {
            newAdListener?.onAdImpression()
        }
    }

    /**
     * On success, the no-fill reset is scheduled, the parallel count for adUnitId is removed, and
     * AdLoadTracker records adResponse with this network. onLoadCallback fires only when
     * showOnLoad is true, and before isLoaded is set.
     */
    override fun onAdLoaded(revenue: Double) {
        NoFillCounter.scheduleClear(adConfig, networkName)
        ParallelAdCounter.removeParallelCount(adUnitId)
        AdLoadTracker.recordLoad(adResponse, networkName)
        if (showOnLoad) onLoadCallback()
        isLoaded.set(true)
        AdStatsTracker.recordLoaded(
            startTime,
            showOnLoad,
            adConfig.name,
            networkName
        )
    }
}
