package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdLoadTracker
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.NoFillCounter
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * Listener for AdView load results. Handles tracking, retries, and status updates.
 */
class NewAdViewListener(
    private val adUnitId: String,
    private val adConfig: AdUnitInfo,
    private val sspName: String,
    private val requestParams: CrackleInAppBid,
    private val invokeOnLoad: Boolean,
    private val onLoaded: () -> Unit,
    private val loadedFlag: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val isBidding: Boolean,
    private val floorPrice: Double,
    private val requestId: Int,
    private val adWidth: Int,
    private val adHeight: Int,
    private val allowInter: Boolean,
    private val storeId: String,
    private val retryCount: Int
) : CrackleNewAdViewAdListener {

    override fun onAdClicked() {
        AdStatsTracker.recordClick(context, adUnitId, null)
    }

    /**
     * Counted before any loader call, so the loader calls below already see this failure.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        // Increment no-fill count for this ad unit
        NoFillCounter.incrementCount(adConfig, adUnitId)

        // Type 1 units hand the failure to the loader first
        if(adConfig.type == 1) {
            // Runs before checkAndLoadAdUnit and before loadedFlag is set below, so the handler
            // sees the flag's earlier value.
            CrackleAdLoader.handleUnitSspFailure(
                loadedFlag,
                adUnitId,
                context,
                adConfig,
                sspName,
                isBidding,
                floorPrice,
                invokeOnLoad,
                onLoaded,
                requestId,
                adWidth,
                adHeight,
                requestParams,
                allowInter,
                storeId,
                retryCount
            )
        }

        // Let the loader continue with this ad unit
        CrackleAdLoader.checkAndLoadAdUnit(
            context,
            adConfig,
            sspName,
            isBidding,
            floorPrice,
            invokeOnLoad,
            onLoaded,
            retryCount,
            adHeight
        )

        // Type 1 units are marked done only after both loader calls have returned.
        if(adConfig.type == 1) {
            loadedFlag.set(true)
        }

        // Fire failure tracking event
        AdStatsTracker.recordFailedLoad(
            startTime,
            adConfig.adUnitId,
            adUnitId
        )
    }

    override fun onAdLoaded(crackleAd: CrackleAd) {
        // Clear no-fill count for this ad unit
        NoFillCounter.scheduleClear(adConfig, adUnitId)

        // Mark SSP as no longer running
        ParallelAdCounter.removeParallelCount(sspName)

        // Save the request info for this ad unit
        AdLoadTracker.saveAdInfo(requestParams, adUnitId)

        // Notify success
        if (invokeOnLoad) {
            // Called before loadedFlag is set, so onLoaded still sees the flag's earlier value.
            onLoaded()
        }

        // Set even when invokeOnLoad is false, so the loaded state never depends on the callback
        // having run.
        loadedFlag.set(true)

        // Fire success tracking event
        AdStatsTracker.recordLoaded(
            startTime,
            invokeOnLoad,
            adConfig.adUnitId,
            adUnitId
        )
    }

    override fun onAdImpression() { /* unused */
    }
}
