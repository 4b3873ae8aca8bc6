package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdEventTracker
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.NoFillCounter
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Handles one ad-view load attempt. isLoaded and isFullyFailed are shared flags passed in, so
 * every holder of the same flags sees the changes made here.
 */
internal class AdViewLoadListener(
    private val adUnitId: String,
    private val adConfig: AdUnitInfo,
    private val requestId: String,
    private val optionalParams: CrackleInAppBid,
    private val shouldShowAd: Boolean,
    private val onLoaded: () -> Unit,
    private val isLoaded: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val sspList: List<SSP>,
    private val isRetry: Boolean,
    private val floorPrice: Double,
    private val isFullyFailed: AtomicBoolean,
    private val onLoadFailed: () -> Unit,
    private val retryCount: Int,
    private val minIndex: Int,
    private val maxAttempts: Int,
    private val isPrimary: Boolean,
    private val placementId: String,
    private val customFloorPrice: Int,
    private val sdkConfigAdUnit: AdConfig2?,
) : CrackleNewAdViewAdListener {
    override fun onAdClicked() {
        AdStatsTracker.recordClick(context, adUnitId, sdkConfigAdUnit)
    }

    /**
     * Order on failure: the no-fill count rises first, then the follow-up load starts, then
     * isLoaded may be set, and the failure is tracked last.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        // Every failure counts as a no-fill for this ad unit.
        NoFillCounter.incrementCount(adConfig, adUnitId)

        // Id "13" takes its own load path; every other id continues the cascade.
        if (adUnitId == "13") {
            CrackleAdView.loadAd(
                context, sspList, adConfig, requestId, isRetry, floorPrice, shouldShowAd,
                isFullyFailed, onLoaded, onLoadFailed, retryCount, minIndex, maxAttempts,
                optionalParams, isPrimary, placementId, customFloorPrice, sdkConfigAdUnit,
            )
        } else {
            // For a priority-1 config, handleSspFailure runs first and demandLoadLogic still runs
            // after it. Other priorities go straight to demandLoadLogic.
            if (adConfig.priority == 1) {
                CrackleAdView.handleSspFailure(
                    isLoaded, adUnitId,
                    context, sspList, adConfig, requestId, isRetry, floorPrice, shouldShowAd,
                    isFullyFailed, onLoaded, onLoadFailed, retryCount, minIndex, maxAttempts,
                    optionalParams, isPrimary, placementId, customFloorPrice, sdkConfigAdUnit,
                )
            }
            CrackleAdView.demandLoadLogic(
                context, sspList, adConfig, requestId, isRetry, floorPrice, shouldShowAd,
                isFullyFailed, onLoaded, onLoadFailed, retryCount, minIndex, maxAttempts,
                optionalParams, isPrimary, placementId, customFloorPrice, sdkConfigAdUnit,
            )
        }

        // Only a priority-1 failure marks the request as settled.
        if (adConfig.priority == 1) {
            // Set only after the follow-up load has been started, so that load's code sees the
            // earlier value.
            isLoaded.set(true)
        }

        // Tracked under both the config's ad unit id and this listener's adUnitId.
        AdStatsTracker.recordFailedLoad(startTime, adConfig.adUnitId, adUnitId)
    }

    /**
     * Impressions are not tracked here; only clicks, loads and failures are.
     */
    override fun onAdImpression() {}

    /**
     * A success resets the no-fill count that failures raise.
     */
    override fun onAdLoaded(crackleAd: CrackleAd) {
        NoFillCounter.clearCount(adConfig, adUnitId)

        // Releases the parallel-load slot held by this request.
        ParallelAdCounter.removeParallelCount(requestId)

        AdEventTracker.trackRequested(optionalParams, adUnitId)

        // onLoaded runs only when shouldShowAd is set. isLoaded is set either way.
        if (shouldShowAd) {
            onLoaded()
        }
        isLoaded.set(true)

        AdStatsTracker.recordLoaded(startTime, shouldShowAd, adConfig.adUnitId, adUnitId)
    }
}
