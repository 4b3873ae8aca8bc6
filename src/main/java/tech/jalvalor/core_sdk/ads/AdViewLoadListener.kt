package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.BidCacheUtils.addToCache
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.NoFillCounter
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Handles one ad-view load attempt of AdLoadHelper (CrackleAdLoader.requestHelper) for the banner
 * and unified formats. isLoaded is a shared flag passed in, so every holder of the same flag sees
 * the changes made here.
 */
internal class AdViewLoadListener(
    private val requestId: String,
    private val optionalParams: CrackleInAppBid,
    private val adUnitId: String,
    private val shouldShowAd: Boolean,
    private val onLoaded: () -> Unit,
    private val isLoaded: AtomicBoolean,
    private val adConfig: AdUnitInfo,
    private val startTime: Long,
    private val context: Context,
    private val adFormat: List<AdFormat2>,
    private val listener: CrackleAdViewAdListener?,
    private val floorPrice: Double,
    private val sspsIndex: Int,
    private val totalSsps: Int,
    private val sspCount: Int,
    private val recordBid: Boolean,
    private val sspSequence: String,
    private val retryCount: Int,
    private val sdkConfigAdUnit: AdCallback?,
) : CrackleNewAdViewAdListener {
    override fun onAdClicked() {
        TaskRunner.runOnMainThread { listener?.onAdClicked() }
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
            CrackleAdLoader.requestHelper.loadAdWithBidFallback(
                context, adFormat, adConfig, requestId, listener, floorPrice, shouldShowAd,
                onLoaded, sspsIndex, totalSsps, sspCount, optionalParams, recordBid, sspSequence,
                retryCount, sdkConfigAdUnit
            )
        } else {
            // For a mode-1 unit, the next SSP is tried first and the batch check still runs
            // after it. Other modes go straight to the batch check.
            if (adConfig.adMode == 1) {
                CrackleAdLoader.requestHelper.retryWithNextSsp(
                    isLoaded, adUnitId, context, adFormat, adConfig, requestId, listener,
                    floorPrice, shouldShowAd, onLoaded, sspsIndex, totalSsps, sspCount,
                    optionalParams, recordBid, sspSequence, retryCount, sdkConfigAdUnit
                )
            }
            CrackleAdLoader.requestHelper.reloadAdFormatIfAllowed(
                context, adFormat, adConfig, requestId, listener, floorPrice, shouldShowAd,
                onLoaded, sspsIndex, totalSsps, sspCount, optionalParams, recordBid, sspSequence,
                retryCount, sdkConfigAdUnit
            )
        }

        // Only a mode-1 failure marks the request as settled.
        if (adConfig.adMode == 1) {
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

        optionalParams.addToCache(adUnitId)

        // onLoaded runs only when shouldShowAd is set. isLoaded is set either way.
        if (shouldShowAd) {
            onLoaded()
        }
        isLoaded.set(true)

        AdStatsTracker.recordLoaded(startTime, shouldShowAd, adConfig.adUnitId, adUnitId)
    }
}
