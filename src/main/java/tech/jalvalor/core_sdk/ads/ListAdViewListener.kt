/*
 * Receives the result of one SSP load attempt for an ad view in a list placement. A failure raises
 * the unit's no-fill count, then picks a follow-up load through CrackleAdLoader based on adUnitId
 * and adConfig.type, and records the failure last. A success clears the no-fill count, removes
 * sspName from ParallelAdCounter, saves requestParams and sets loadedFlag, which is shared with
 * the code that started the load.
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
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Listener for grouped AdView load results. Handles tracking, retries, and status updates
 * for list-based ad placements.
 */
class ListAdViewListener(
    private val adUnitId: String,
    private val adConfig: AdUnitInfo,
    private val sspName: String,
    private val requestParams: CrackleInAppBid,
    private val invokeOnLoad: Boolean,
    private val onLoaded: () -> Unit,
    private val loadedFlag: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val sspList: List<SSP>,
    private val isBidding: Boolean,
    private val floorPrice: Double,
    private val requestId: Int,
    private val adWidth: Int,
    private val adHeight: Int,
    private val allowInter: Boolean,
    private val storeId: String,
    private val retryCount: Int,
    private val callback: AdConfig2
) : CrackleNewAdViewAdListener {

    /**
     * Clicks are only recorded; they change no counters and no flag.
     */
    override fun onAdClicked() {
        AdStatsTracker.recordClick(context, adUnitId, callback)
    }

    /**
     * The no-fill count is raised before any follow-up load is started. The failure event is
     * recorded only after those calls return.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        // Increment no-fill count for this ad unit
        NoFillCounter.incrementCount(adConfig, adUnitId)

        // Continue loading depending on ad unit ID
        if (adUnitId == "13") {
            // For ad unit "13", only requestAdsForFormat runs. handleFormatSspFailure and
            // retryFormatAfterSspFailure are both skipped, but loadedFlag is still set below if
            // the type is 1.
            CrackleAdLoader.requestAdsForFormat(
                context,
                sspList,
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
                retryCount,
                callback
            )
        } else {
            // Example: type 1 with unit "7" runs handleFormatSspFailure, then
            // retryFormatAfterSspFailure, then sets loadedFlag. Type 0 with unit "7" runs only
            // retryFormatAfterSspFailure and leaves the flag as it is.
            if(adConfig.type == 1) {
                // This call receives loadedFlag before this method sets it to true below.
                CrackleAdLoader.handleFormatSspFailure(
                    loadedFlag,
                    adUnitId,
                    context,
                    sspList,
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
                    retryCount,
                    callback
                )
            }

            // Runs for every failure outside unit "13", whatever the type.
            CrackleAdLoader.retryFormatAfterSspFailure(
                context,
                sspList,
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
                retryCount,
                callback
            )
        }

        // For type 1, even a failure sets loadedFlag, so a true flag does not by itself mean an ad
        // loaded.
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

    /**
     * The no-fill clear, the ParallelAdCounter release and saveAdInfo all happen before any
     * notification goes out.
     */
    override fun onAdLoaded(crackleAd: CrackleAd) {
        // Clear no-fill count for this ad unit
        NoFillCounter.scheduleClear(adConfig, adUnitId)

        // Mark SSP as no longer running
        ParallelAdCounter.removeParallelCount(sspName)

        // Save the request info for this ad unit
        AdLoadTracker.saveAdInfo(requestParams, adUnitId)

        // Notify success and mark loaded
        if (invokeOnLoad) {
            // Runs before loadedFlag is set, so code in onLoaded still sees the flag's earlier
            // value.
            onLoaded()
        }

        // The flag is set whether or not onLoaded ran.
        loadedFlag.set(true)

        // Fire success tracking event
        AdStatsTracker.recordLoaded(
            startTime,
            invokeOnLoad,
            adConfig.adUnitId,
            adUnitId
        )
    }

    /**
     * Impressions are not tracked by this listener.
     */
    override fun onAdImpression() {
        /* unused */
    }
}
