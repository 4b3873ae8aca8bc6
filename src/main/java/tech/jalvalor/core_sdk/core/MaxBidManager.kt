/*
 * Collects bids for one ad unit from each configured SSP and hands the caller the highest-priced
 * matching bid once every SSP is accounted for. requestMaxBids prunes the shared bidQueue and
 * takes the best cached match as a price baseline. For each SSP it then either skips the SSP,
 * resolves a placement and calls getBid, or counts the SSP as an immediate failure. Skipped and
 * failed SSPs decrement pendingCount through onBidResult directly; requested ones pass the same
 * counter to AdLoadCallbacks. The call that brings the counter to zero chooses the result.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref

object MaxBidManager {
    /**
     * Shared by all requests and also read by SdkStateUpdater when it persists reusable bids.
     */
    val bidQueue = ConcurrentLinkedQueue<CrackleInAppBid>()

    fun requestMaxBids(
        context: Context,
        inAppSspFloorPriceList: List<InAppSspFloorPrice>,
        adFormats: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        isPrefetch: Boolean,
        errorFunc: (AdsError) -> Unit,
        func: (CrackleInAppBid) -> Unit,
    ) {
        // Counts the SSP responses still outstanding; the last one picks the winning bid.
        val pendingCount = Ref.IntRef()
        try {
            // The counter starts at one per SSP entry; with an empty list the loop never runs and
            // this method fires neither callback.
            pendingCount.element = inAppSspFloorPriceList.size
            val sspNamesList = inAppSspFloorPriceList
            bidQueue.removeAll(
                ExpiredBidFilter
            )
            // The best cached match is reused as the starting price and lets its own SSP be
            // skipped below.
            val cachedBid =
                bidQueue.asSequence().filter(
                    MatchingSegmentFilter(
                        adUnitInfo, inAppSspFloorPriceList
                    )
                ).maxByOrNull { it.price }
            val desiredBidObject =
                if (cachedBid != null) {
                    cachedBid
                } else {
                    CrackleInAppBid()
                }
            for (floorPriceEntry in inAppSspFloorPriceList) {
                val ssp = floorPriceEntry.ssp
                var freqType =
                    adUnitInfo.sspConfigs.firstOrNull {
                        it.sspName == ssp.name
                    }?.placementId ?: ""
                // Only the first requested format is checked, and an empty adFormats throws here
                // and ends in the catch block.
                val isRewarded =
                    freqType.isEmpty()
                            || !AdConfigStore.unifiedFormats.contains(adFormats[0])
                if (isRewarded) {
                    val sspName = ssp.name
                    val value = floorPriceEntry.floorPrice
                    // The placement is resolved at the higher of floor and cached price, e.g.
                    // floor 1.5 and cached 2.0 resolves at 2.0.
                    val m = maxOf(value, desiredBidObject.price)
                    freqType = AdRequestUtils.resolvePlacementId(adUnitInfo, context, ssp, sspName, m)
                }

                // The SSP that produced a still-valid cached bid is not asked again, but its slot
                // in the counter must still be consumed.
                if (AdLoadTracker.isValid(desiredBidObject) && (floorPriceEntry.ssp.name == desiredBidObject.sspName)) {
                    onBidResult(
                        pendingCount, func, errorFunc, adUnitInfo, sspNamesList, AdErrors.internalError
                    )
                    continue
                }
                // An empty placement, whether configured or resolved, counts as a failed SSP.
                if (freqType.isNotEmpty()) {
                    val value1 = floorPriceEntry.floorPrice
                    val maxPrice =
                        maxOf(value1, desiredBidObject.price)
                    var price = maxPrice
                    if (AdRequestUtils.shouldApplyMargin(adUnitInfo)) {
                        // Scale the price by the SSP margin relative to the platform margin.
                        val freqCapRule =
                            adUnitInfo.sspConfigs.firstOrNull {
                                it.sspName == ssp.name
                            }?.margin ?: adUnitInfo.defaultMargin
                        // Example: price 2.0, SSP margin 0.2 and crackleMargin 0.1 give 2.0 × 0.8
                        // / 0.9 ≈ 1.78; only the extras get this scaled price, while getBid
                        // receives the unscaled maxPrice.
                        price = price * (1.0 - freqCapRule) / (1.0 - adUnitInfo.crackleMargin)
                    }

                    val j2 =
                        AdRequestUtils.buildExtras(adUnitInfo, context, ssp, price)
                    val sspNames = adUnitInfo.sspNames
                    val currentSspName = ssp.name
                    // The duration is matched by the SSP's index in sspNames; a missing name or an
                    // index beyond sspDurations gives 0.
                    val sspDuration = (sspNames.indexOf(currentSspName)).takeIf {
                        it >= 0
                    }?.takeIf {
                        it < adUnitInfo.sspDurations.size
                    }?.let {
                        adUnitInfo.sspDurations[it]
                    } ?: 0L

                    // A quarter of the duration, truncated, e.g. 40 gives 10.
                    val marginSeconds = ((sspDuration) * 0.25).toLong()

                    ssp.getBid(
                        context,
                        freqType,
                        if (isRewarded) adFormats[0] else AdFormat2.N,
                        maxPrice,
                        j2,
                        marginSeconds,
                        AdCacheLookup.find(adUnitInfo, ssp.name),
                        adUnitInfo.adUnitId,
                        AdLoadCallbacks(
                            pendingCount, func, errorFunc, adUnitInfo, sspNamesList
                        ),
                    )
                    SspFreqCap.recordLoad(
                        adUnitInfo, ssp.name
                    )
                    DataStore2.recordBidRequest(
                        adUnitInfo.adUnitId,
                        ssp.name,
                        isPrefetch,
                    )
                } else {
                    onBidResult(
                        pendingCount, func, errorFunc, adUnitInfo, sspNamesList, AdErrors.internalError
                    )
                }
            }
        } catch (e: Throwable) {
            // Reported, and if no result was delivered yet the count is closed and errorFunc is
            // called, so later responses cannot reach zero again.
            ErrorLogger.reportError(
                e.stackTraceToString(), eventName = "MAX_BID_EXCEPTION"
            )
            if (pendingCount.element > 0) {
                pendingCount.element = 0
                errorFunc(AdErrors.internalError)
            }
        }
    }

    fun onBidResult(
        pendingCount: Ref.IntRef,
        func: (CrackleInAppBid) -> Unit,
        errorFunc: (AdsError) -> Unit,
        adUnitInfo: AdUnitInfo,
        sspNamesList: List<InAppSspFloorPrice>,
        error: AdsError,
    ) {
        // Every response decrements the counter, and all but the one that reaches zero return
        // here.
        pendingCount.element--
        if (pendingCount.element != 0) {
            return
        }
        // The winner is removed from the queue so the same bid cannot be delivered twice.
        val selected =
            bidQueue.asSequence().filter(
                InterstitialAdLoader(
                    adUnitInfo, sspNamesList
                )
            ).maxByOrNull { it.price }?.also {
                bidQueue.remove(
                    it,
                )
            } ?: CrackleInAppBid()
        // With no matching bid, a default CrackleInAppBid goes through the same isValid check.
        if (AdLoadTracker.isValid(selected)) {
            func(selected)
        } else {
            // Only the error passed by the final response is reported.
            errorFunc(error)
        }
    }
}
