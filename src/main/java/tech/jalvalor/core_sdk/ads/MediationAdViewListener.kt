/*
 * Listens to one mediated ad-view request and routes its outcome. On a load it updates the
 * no-fill, parallel-count and load trackers and sets the shared loaded flag. On a failure it
 * starts a further attempt through CrackleMediationAdView, passing the same captured arguments
 * along. Click, load and failure stats go to AdStatsTracker, and both load paths use startTime.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdLoadTracker
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.NoFillCounter
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * loadedFlag and failedFlag are AtomicBooleans shared with the caller and handed on to the retry
 * calls, so their state carries across attempts.
 */
class MediationAdViewListener(
    private val adUnitId: String,
    private val requestConfig: AdUnitInfo,
    private val cacheKey: String,
    private val adInfo: CrackleInAppBid,
    private val notifyOnLoad: Boolean,
    private val onLoaded: () -> Unit,
    private val loadedFlag: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val adapters: List<Adapter>,
    private val useFallback: Boolean,
    private val price: Double,
    private val failedFlag: AtomicBoolean,
    private val onFailed: () -> Unit,
    private val timeoutMs: Int,
    private val priority: Int,
    private val maxRetries: Int,
    private val isTest: Boolean,
    private val adType: String,
    private val attempt: Int,
    private val sspState: AdConfig2
) : CrackleNewAdViewAdListener {

    /**
     * Success path: it calls NoFillCounter.scheduleClear for this config and unit, drops the
     * parallel count stored under cacheKey and records the load against adInfo.
     */
    override fun onAdLoaded(crackleAd: CrackleAd) {
        NoFillCounter.scheduleClear(requestConfig, adUnitId)
        ParallelAdCounter.removeParallelCount(cacheKey)
        AdLoadTracker.trackAdLoaded(adInfo, adUnitId)
        if (notifyOnLoad) {
            onLoaded()
        }
        // onLoaded runs before this set, so a check of the flag made inside onLoaded does not yet
        // see this load.
        loadedFlag.set(true)
        AdStatsTracker.recordLoaded(startTime, notifyOnLoad, requestConfig.b, adUnitId)
    }

    /**
     * Impressions trigger no work here. Only clicks and load results are reported.
     */
    override fun onAdImpression() {
    }

    override fun onAdClicked() {
        // Clicks are recorded with the unit id and the sspState captured at construction.
        AdStatsTracker.recordClick(context, adUnitId, sspState)
    }

    /**
     * Unit "13" reloads through loadAdView. Every other unit goes to retryAdView, preceded by
     * retryWithFallback when requestConfig.t is 1.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        // A failure calls clearCount, while a success calls scheduleClear.
        NoFillCounter.clearCount(requestConfig, adUnitId)
        if (adUnitId == "13") {
            CrackleMediationAdView.loadAdView(
                context = context,
                adapters = adapters,
                requestConfig = requestConfig,
                cacheKey = cacheKey,
                shouldRetry = useFallback,
                price = price,
                notifyOnLoad = notifyOnLoad,
                failedFlag = failedFlag,
                onLoaded = onLoaded,
                onFailed = onFailed,
                timeoutMs = timeoutMs,
                priority = priority,
                retryCount = maxRetries,
                adInfo = adInfo,
                isTest = isTest,
                adType = adType,
                attempt = attempt,
                sspState = sspState
            )
        } else {
            if (requestConfig.t == 1) {
                // This call passes loadedFlag as shouldRetry and useFallback as useFallback. The
                // other two calls pass useFallback as shouldRetry.
                CrackleMediationAdView.retryWithFallback(
                    shouldRetry = loadedFlag,
                    currentAdUnitId = adUnitId,
                    context = context,
                    adapters = adapters,
                    requestConfig = requestConfig,
                    cacheKey = cacheKey,
                    useFallback = useFallback,
                    price = price,
                    notifyOnLoad = notifyOnLoad,
                    failedFlag = failedFlag,
                    onLoaded = onLoaded,
                    onFailed = onFailed,
                    timeoutMs = timeoutMs,
                    priority = priority,
                    retryCount = maxRetries,
                    adInfo = adInfo,
                    isTest = isTest,
                    adType = adType,
                    attempt = attempt,
                    sspState = sspState
                )
            }
            // This also runs after retryWithFallback when t is 1, so both retry calls are made for
            // that case.
            CrackleMediationAdView.retryAdView(
                context = context,
                adapters = adapters,
                requestConfig = requestConfig,
                cacheKey = cacheKey,
                shouldRetry = useFallback,
                price = price,
                notifyOnLoad = notifyOnLoad,
                failedFlag = failedFlag,
                onLoaded = onLoaded,
                onFailed = onFailed,
                timeoutMs = timeoutMs,
                priority = priority,
                retryCount = maxRetries,
                adInfo = adInfo,
                isTest = isTest,
                adType = adType,
                attempt = attempt,
                sspState = sspState
            )
        }
        // When t is 1, the loaded flag is set even though this load failed. This happens after the
        // retries above have been given the flag.
        if (requestConfig.t == 1) {
            loadedFlag.set(true)
        }
        // The failure is recorded after the retry calls return and is timed from the original
        // startTime.
        AdStatsTracker.recordFailedLoad(startTime, requestConfig.b, adUnitId)
    }

}
