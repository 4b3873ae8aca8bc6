/*
 * Gathers one bid per SSP for an ad unit, reusing the best matching bid left over from earlier
 * rounds, and hands a single winner to func. requestMaxBids sends the requests and tracks expected
 * replies in requestCount. Each reply or skipped SSP goes through notifyIfComplete, which waits
 * until the collected bids equal that count, sorts them, returns the enabled losers to pendingAds
 * and delivers the first.
 */
package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref
import kotlin.math.max
import tech.jalvalor.core_sdk.AdsError

internal object MaxBidHelper {

    /**
     * Shared across calls: leftover bids from earlier rounds, picked up by later requestMaxBids
     * calls for the same ad unit.
     */
    val pendingAds = ConcurrentLinkedQueue<CrackleInAppBid>()

    internal fun requestMaxBids(
        context: Context,
        inAppSspFloorPriceList: List<SspFloorPrice>,
        adFormats: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        isUserSubscribed: Boolean,
        errorFunc: (AdsError) -> Unit,
        func: (CrackleInAppBid) -> Unit,
    ) {
        try {
            val maxBidsList = arrayListOf<CrackleInAppBid>()
            // Expected replies start at one per SSP, grow by each add-on ad unit requested and
            // shrink for each skipped SSP. With an empty SSP list the loop never runs, so neither
            // callback is called.
            val requestCount = Ref.IntRef()
            requestCount.element = inAppSspFloorPriceList.size

            pendingAds.removeAll(StaleEntryFilter)
            val inAppSspFloorPriceListAdUnitMatch = pendingAds.filter { bid -> bid.adUnitId == adUnitInfo.adUnitId
                    && with(BidCacheUtils) { bid.isValid() }
                    && inAppSspFloorPriceList.any { it.ssp.name == bid.network } }
            val bestBid = inAppSspFloorPriceListAdUnitMatch.maxByOrNull { it.price }

            // A matching leftover bid is taken out of the queue so no other call reuses it;
            // otherwise a default-constructed bid stands in.
            val localBestBid: CrackleInAppBid = if (bestBid != null) {
                pendingAds.remove(bestBid)
                bestBid
            } else {
                CrackleInAppBid()
            }

            for (sspFloorPrice in inAppSspFloorPriceList) {
                val sspLabelName = adUnitInfo.sspConfigs.find { it.name == sspFloorPrice.ssp.name }?.label ?: ""
                // A labelled SSP with a unified format uses its label as the position and is
                // requested with AdFormat2.N.
                val shouldGetAdUnit = sspLabelName.isEmpty() || (!AdConfigStore.unifiedFormats.contains(adFormats[0]))
                var position =
                    if (shouldGetAdUnit) adUnitInfo.getFloorPriceAdUnit(
                        context,
                        sspFloorPrice.ssp,
                        sspFloorPrice.ssp.name,
                        sspFloorPrice.floorPrice
                    ) else sspLabelName

                // The reused bid counts as this SSP's reply, so no network request is made for it.
                if (with(BidCacheUtils) { localBestBid.isValid() } && sspFloorPrice.ssp.name == localBestBid.network) {
                    maxBidsList.add(localBestBid)
                    notifyIfComplete(requestCount, errorFunc, maxBidsList, func, AdErrors.internalError)
                } else if (position.isNotEmpty()) {
                    // New requests must beat the reused bid, e.g. floor 0.5 and reused price 0.8
                    // give 0.8.
                    val floorPrice = max(sspFloorPrice.floorPrice, localBestBid.price)
                    val addOnAdUnits = adUnitInfo.getAddOnAdUnits(context, sspFloorPrice.ssp, floorPrice)
                    // Each add-on ad unit adds one expected reply.
                    requestCount.element += addOnAdUnits.size
                    // The bid gets a quarter of the SSP's sspDurations entry (0 when absent).
                    val sspDuration = adUnitInfo.sspDurations.getOrNull(adUnitInfo.sspNames.indexOf(sspFloorPrice.ssp.name)) ?: 0L
                    sspFloorPrice.ssp.getBid(
                        context, position, if (shouldGetAdUnit) adFormats[0] else AdFormat2.N, floorPrice, addOnAdUnits,
                        (sspDuration * 0.25).toLong(),
                        AdCacheLookup.isNormalBannerAdCallForBanner(adUnitInfo, sspFloorPrice.ssp.name), adUnitInfo.adUnitId,
                        BidResultCallback(maxBidsList, requestCount, errorFunc, func)
                    )
                    FreqCapTracker.recordLoad(sspFloorPrice.ssp.name, adUnitInfo)
                    AdStatsTracker.recordSspRequest(adUnitInfo.adUnitId, sspFloorPrice.ssp.name, isUserSubscribed)
                } else {
                    // With no position the SSP is dropped from the count. For example, with 2 SSPs
                    // where the first has a reused bid and the second is skipped, the count is 1
                    // with 1 bid, which completes.
                    requestCount.element--
                    notifyIfComplete(requestCount, errorFunc, maxBidsList, func, AdErrors.internalError)
                }
            }
        } catch (ex: Throwable) {
            ErrorLogger.reportError(ex.stackTraceToString(), "MAX_BID_EXCEPTION")
            errorFunc(AdErrors.internalError)
        }
    }

    internal fun notifyIfComplete(requestCount: Ref.IntRef, errorFunc: (AdsError) -> Unit, maxBidsList: ArrayList<CrackleInAppBid>, function: (CrackleInAppBid) -> Unit, internalError: AdsError) {
        // A count of zero means nothing can arrive, so the caller gets the error.
        if (requestCount.element == 0) {
            errorFunc(internalError)
        }
        else if (maxBidsList.size == requestCount.element) {
            if (maxBidsList.size > 1) {
                maxBidsList.sortWith(PriorityComparator())
            }
            if (maxBidsList.size > 1) {
                // The remaining enabled bids go back to pendingAds for later calls.
                pendingAds.addAll(
                    maxBidsList.subList(1, maxBidsList.size)
                        .filter {
                            it.enabled
                        }
                )
            }
            function(maxBidsList[0])
        }
    }
}
