/*
 * Runs the banner waterfall for one ad unit. loadAd checks the frequency cap, and
 * loadSspsForFormat filters and sorts the SSPs in sspMap. It then either starts a bid round or
 * loads adUnitInfo.t SSPs at a time through loadSspAd and loadBannerFromSsp. requestAdWithRetry
 * closes each round with an in-house load, a refresh, a scheduled retry or the completion
 * callback. Each SSP call gets an AtomicBoolean from createAdRequestState, which retryNextSsp and
 * loadAdIfNotReturned claim with getAndSet(true), and neither acts once AdReturnTracker reports an
 * ad for the request id. Within a round, the position in the sorted list travels as attempt, the
 * list size as sspIndex and the total call count as sspLimit.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.BidCacheUtils.isValid
import tech.jalvalor.core_sdk.core.BidCacheUtils.expireBidFor
import tech.jalvalor.core_sdk.core.getSspListWithMemory
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCacheLookup
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.getAddOnAdUnits
import tech.jalvalor.core_sdk.core.getFloorPriceAdUnit
import tech.jalvalor.core_sdk.core.getInHouseInfo
import tech.jalvalor.core_sdk.core.hasFloorPriceAdUnit
import tech.jalvalor.core_sdk.core.BidCacheUtils
import tech.jalvalor.core_sdk.core.BidPriceCalculator
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.FreqCapTracker
import tech.jalvalor.core_sdk.core.FrequencyCapManager
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.MaxBidHelper
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.SspFloorPrice
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Holds no fields of its own. Request state travels in the parameters or sits in shared objects
 * such as AdCacheManager, ParallelAdCounter and AdReturnTracker, and the methods call each other
 * both directly and through CrackleAdView.adLoader.
 */
internal class AdWaterfallLoader {

    // --- Ad request lifecycle functions ---

    internal fun createAdRequestState(
        sspName: String,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        sspLimit: Int,
        inAppBid: CrackleInAppBid,
        isBidding: Boolean,
        sspSequence: String,
        retryCount: Int,
        loadStartTime: Long,
        adCallback: AdCallback?
    ): AdViewRetryListener {
        // One flag per SSP call, shared by the delayed task below and the returned listener. The
        // fallback paths act only after winning getAndSet(true) on it, so a second path that
        // arrives later sees true and does nothing.
        val isAdStatusReturned = AtomicBoolean(false)

        // Schedule a fallback in case the SSP does not report back in time
        if (notifyOnFail) {
            // The try covers only the scheduling. A failure here is logged and ends the request,
            // but the listener below is still built and returned.
            try {
                // No fallback is scheduled when aq is 0 or when an in-house AdCallback drives the
                // load, so those calls depend on the listener alone.
                if (adUnitInfo.aq != 0L && adCallback == null) {
                    // With t == 1 SSPs are tried one at a time, so an SSP that stays silent leads
                    // through requestAdForSsp to retryNextSsp and on to the next position in the
                    // list.
                    if (adUnitInfo.t == 1) {
                        TaskRunner.runBackgroundTaskWithDelay(Runnable {
                            requestAdForSsp(
                                isAdStatusReturned,
                                sspName,
                                context,
                                adFormat,
                                adUnitInfo,
                                adRequestId,
                                listener,
                                price,
                                notifyOnFail,
                                isFirstAdRequest,
                                onAdLoadCompleted,
                                refreshAd,
                                attempt,
                                sspIndex,
                                sspLimit,
                                inAppBid,
                                isBidding,
                                sspSequence,
                                retryCount,
                                adCallback
                            )
                        }, adUnitInfo.aq)
                    } else if (attempt == 0) {
                        // In parallel mode only the call with attempt 0, the first position of the
                        // sorted list, arms a fallback. That fallback closes the whole round
                        // through requestAdWithRetry instead of moving to a next SSP.
                        TaskRunner.runBackgroundTaskWithDelay(
                            Runnable {
                                // The task keeps the request id and this call's flag, so when it
                                // runs after the delay it can see whether an ad has come back or
                                // another path has already claimed the call.
                                loadAdIfNotReturned(
                                    adRequestId, isAdStatusReturned,
                                    context, adFormat, adUnitInfo, listener, price, notifyOnFail,
                                    isFirstAdRequest, onAdLoadCompleted, refreshAd,
                                    attempt, sspIndex, sspLimit, inAppBid, isBidding, sspSequence,
                                    retryCount, adCallback
                                )
                            },
                            adUnitInfo.aq
                        )
                    }
                }
            } catch (throwable: Throwable) {
                // Tag 4 marks a failure while scheduling. It ends the request even though a
                // listener is still returned to the SSP.
                ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "4")
                onAdLoadCompleted()
            }
        }

        // Listener handed to the SSP for this request
        return AdViewRetryListener(
            adRequestId, inAppBid, sspName, notifyOnFail, onAdLoadCompleted, isAdStatusReturned, adUnitInfo,
            loadStartTime, context, adFormat, listener, price, isFirstAdRequest, refreshAd,
            attempt, sspIndex, sspLimit, isBidding, sspSequence, retryCount, adCallback
        )
    }

    /**
     * Closes a round of the waterfall. It may first hand the request to the in-house SSP and
     * return. Otherwise it refreshes, schedules a cache retry with backoff and reports completion,
     * in that order.
     */
    internal fun requestAdWithRetry(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        sspLimit: Int,
        inAppBid: CrackleInAppBid,
        isBidding: Boolean,
        sspSequence: String,
        retryCount: Int,
        adCallback: AdCallback?
    ) {
        try {
            // Check in-house ad first
            if (adCallback == null) {
                // The lookup uses the higher of the caller's price and the unit's floor f. For
                // example, price 0.5 and f 1.2 look up at 1.2, and that same 1.2 becomes the floor
                // price of the in-house load.
                val inHouseInfo = adUnitInfo.getInHouseInfo(max(price, adUnitInfo.f))
                if (inHouseInfo != null) {
                    // The in-house load passes inHouseInfo as adCallback. Any path that comes back
                    // here carrying that callback fails the adCallback == null check, so the
                    // in-house SSP is not chosen a second time. With no SSP under id 13, the code
                    // falls through to the normal close.
                    AdCacheManager.sspMap["13"]?.let { ssp ->
                        CrackleAdView.adLoader.loadSspAd(
                            ssp, context, adFormat, adUnitInfo, adRequestId, listener, price,
                            notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt,
                            sspIndex, sspLimit, max(price, adUnitInfo.f), inAppBid, isBidding,
                            sspSequence, retryCount, inHouseInfo
                        )
                        // Returning here skips refresh, retry scheduling and completion for this
                        // call.
                        return
                    }
                }
            }

            // Refresh and schedule a retry if needed
            if (retryCount == 0 && (isFirstAdRequest.get().not() || CrackleAdManager.lastSspName.isEmpty())) {
                // This must read isFirstAdRequest before the getAndSet below clears it. Moving it
                // after that call would make first requests refresh even when lastSspName
                // is not empty.
                refreshAd()
            }
            // A retry is scheduled only for units AdCacheManager wants cached, and only while no
            // ad has come back for this id and retryCount is below adUnitInfo.z. For example, z =
            // 2 lets retryCount 0 and 1 schedule one, and stops at 2.
            if (AdCacheManager.shouldCacheAd(adUnitInfo) && AdReturnTracker.isAdReturned(adRequestId).not() && retryCount < adUnitInfo.z) {
                // The delay comes from computeBackoffMillis(retryCount + 1). The retry starts a
                // new request through retryLoadAd rather than resuming this one.
                TaskRunner.runBackgroundTaskWithDelay(Runnable {
                    retryLoadAd(context, adFormat, adUnitInfo, listener, price, retryCount)
                }, CrackleAdManager.computeBackoffMillis(retryCount + 1))
            }

            // Finish ad request if needed
            if (notifyOnFail && (isFirstAdRequest.getAndSet(false) || CrackleAdManager.lastSspName.isEmpty())) {
                // getAndSet(false) lets only the first round on this flag complete through it.
                // Later rounds sharing the flag complete only while lastSspName is empty.
                onAdLoadCompleted()
            }
        } catch (throwable: Throwable) {
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "7")
            if (notifyOnFail) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Entry point for one load. The defaults give a request id from the clock, no listener, price
     * 0, no completion reporting and a fresh first-request flag, which is how retryLoadAd calls
     * it.
     */
    fun loadAd(
        context: Context, adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        listener: CrackleAdViewAdListener? = null, price: Double = 0.0,
        notifyOnFail: Boolean = false, isFirstAdRequest: AtomicBoolean = AtomicBoolean(false),
        onAdLoadCompleted: () -> Unit = {}, refreshAd: () -> Unit = {}, attempt: Int = 0
    ) {
        try {
            // With no formats nothing can be loaded, and later steps index adFormat[0]. The
            // request therefore ends here and reports completion only when notifyOnFail asks for
            // it.
            if (adFormat.isEmpty()) {
                if (notifyOnFail) {
                    onAdLoadCompleted()
                }
                return
            }
            // Read once and passed to the frequency cap check along with two actions: cacheFunc
            // gets AdViewShowAction and func gets AdViewRetryAction, each with the request state
            // it needs.
            val sdkInitialized = CrackleAdView.loadFlag

            // Check frequency cap to decide show or retry
            FrequencyCapManager.checkFrequencyCapForLoad(adUnitInfo, listener, null,
                notifyOnFail, sdkInitialized,
                cacheFunc = AdViewShowAction(context, adFormat, adUnitInfo, listener, price,
                    onAdLoadCompleted, refreshAd, attempt),
                func = AdViewRetryAction(context, adFormat, adUnitInfo, adRequestId,
                    listener, price, notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                    attempt))

            // Count the ad request
            AdStatsTracker.recordRequest(adUnitInfo.b)
        } catch (throwable: Throwable) {
            // Tag 1. If the frequency cap check throws, recordRequest below it is skipped, so the
            // request is not counted.
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "1")
            if (notifyOnFail) {
                onAdLoadCompleted()
            }
        }
    }

    // --- Retry and helpers ---

    internal fun retryLoadAd(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        listener: CrackleAdViewAdListener?,
        price: Double,
        attempt: Int
    ) {
        // The retry is a new request: a fresh id from the clock, notifyOnFail false and a new
        // first-request flag. It therefore never calls the original onAdLoadCompleted, and the
        // retry count passed in as attempt reaches loadAd one higher. adFormat.toList() gives the
        // new request its own list.
        CrackleAdView.adLoader.loadAd(
            context,
            adFormat.toList(),
            adUnitInfo,
            System.currentTimeMillis().toString(),
            listener,
            price,
            attempt = attempt + 1,
        )
    }

    /**
     * Runs from the delayed fallback in createAdRequestState when SSPs load in parallel. It closes
     * the round only if no ad has returned for the id and no other path has claimed this call's
     * flag.
     */
    internal fun loadAdIfNotReturned(
        adRequestId: String,
        isAdStatusReturned: AtomicBoolean,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        sspLimit: Int,
        inAppBid: CrackleInAppBid,
        isBidding: Boolean,
        sspSequence: String,
        retryCount: Int,
        adCallback: AdCallback?
    ) {
        // Order matters here. The tracker is checked first, so an ad that has already returned
        // leaves the flag unset. Then getAndSet(true) lets only the first caller through.
        if (AdReturnTracker.isAdReturned(adRequestId).not() && isAdStatusReturned.getAndSet(true).not()) {
            CrackleAdView.adLoader.requestAdWithRetry(
                context,
                adFormat,
                adUnitInfo,
                adRequestId,
                listener,
                price,
                notifyOnFail,
                isFirstAdRequest,
                onAdLoadCompleted,
                refreshAd,
                attempt,
                sspIndex,
                sspLimit,
                inAppBid,
                isBidding,
                sspSequence,
                retryCount,
                adCallback
            )
        }
    }

    /**
     * Delayed fallback for sequential (t == 1) loads. It only forwards to retryNextSsp, which does
     * the ad-returned and flag checks itself.
     */
    internal fun requestAdForSsp(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        sspLimit: Int,
        inAppBid: CrackleInAppBid,
        isBidding: Boolean,
        sspSequence: String,
        retryCount: Int,
        adCallback: AdCallback?
    ) {
        CrackleAdView.adLoader.retryNextSsp(
            isAdStatusReturned, sspName, context, adFormat, adUnitInfo, adRequestId, listener, price,
            notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, sspIndex,
            sspLimit, inAppBid, isBidding, sspSequence, retryCount, adCallback
        )
    }

    // Runs the SSP selection again after no SSP was available.
    internal fun retryAfterError(
        thisRun: AdWaterfallLoader, context: Context, adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo,
        adRequestId: String, listener: CrackleAdViewAdListener?, price: Double, notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean, onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit, attempt: Int,
        sspIndex: Int, inAppBid: CrackleInAppBid, isBidding: Boolean, error: AdsError, retryCount: Int
    ) {
        // Only attempt is raised. The second pass in loadSspsForFormat therefore sees attempt 1
        // and gives up instead of scheduling a third pass. sspIndex, the bid and error stay as
        // they were.
        thisRun.loadSspsForFormat(
            context, adFormat, adUnitInfo, adRequestId, listener, price, notifyOnFail,
            isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt + 1, sspIndex,
            inAppBid, isBidding, error, retryCount
        )
    }

    // Picks the SSPs eligible for this ad unit and starts loading from them.
    internal fun loadSspsForFormat(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        inAppBid: CrackleInAppBid,
        isBidding: Boolean,
        error: AdsError,
        retryCount: Int
    ) {
        // Id "13" is left out because requestAdWithRetry loads the in-house SSP itself. Only
        // adFormat[0] decides format support, and the floor check uses the highest of price,
        // inAppBid.price and adUnitInfo.f.
        try {
            // List of all SSPs allowed for this ad unit, excluding inhouse (id = 13)
            val sspMapList = AdCacheManager.sspMap.filter { (key, _) -> adUnitInfo.sspNames.contains(key) && key != "13" }
            // Filter SSPs supporting current ad format or bidding
            val supportedSspMap = sspMapList.filter { (_, ssp) -> ssp.isBannerAdSupported(adFormat[0]) || ssp.isBidSupported() }
            // Filter SSPs with valid floor price
            val priceMapList = supportedSspMap.filter { (_, ssp) ->
                adUnitInfo.hasFloorPriceAdUnit(context, ssp, max(price, max(inAppBid.price, adUnitInfo.f)))
            }
            // Exclude SSPs that reached frequency cap
            val filteredSspMap = priceMapList.filter { (sspName, _) ->
                FreqCapTracker.isFreqCapped(sspName, adUnitInfo).not()
            }

            // If no SSPs available after filtering
            if (filteredSspMap.isEmpty()) {
                // attempt counts empty passes here. At 0, one more pass is scheduled after a delay
                // of 200 through retryAfterError, which raises it to 1. A second empty pass closes
                // the round.
                if (attempt < 1) {
                    // Try again after short delay
                    TaskRunner.runBackgroundTaskWithDelay(Runnable {
                        // this is passed so that the delayed pass runs on this same instance.
                        retryAfterError(this, context, adFormat, adUnitInfo, adRequestId, listener, price,
                            notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt,
                            sspIndex, inAppBid, isBidding, error, retryCount)
                    }, 200)
                } else {
                    // Give up on the waterfall for this round
                    requestAdWithRetry(context, adFormat, adUnitInfo, adRequestId, listener, price, notifyOnFail,
                        isFirstAdRequest, onAdLoadCompleted, refreshAd, sspIndex, 0, 0,
                        inAppBid, isBidding, "", retryCount, null)
                }
                // Both empty-list branches end the pass here. The give-up call passes adCallback
                // null and an empty sequence, so the in-house check in requestAdWithRetry still
                // runs.
                return
            }

            // If bidding enabled, try bidding first
            if (adUnitInfo.t == 1 && isBidding.not()) {
                // When t == 1 and no bid round is running (isBidding false), every bid-capable SSP
                // that passed the filters goes to requestMaxBids together. If none of them
                // supports bids, the code continues to the normal waterfall below.
                val biddingFiltered = filteredSspMap.filter { it.value.isBidSupported() }.map { it.value }.toMutableList()
                if (biddingFiltered.isNotEmpty()) {
                    // An empty request id is passed here, while the normal-SSP sort below gets
                    // adRequestId.
                    val sortedList = BidPriceCalculator.sortSspSelection(
                        biddingFiltered, adUnitInfo, "", inAppBid, price
                    )
                    MaxBidHelper.requestMaxBids(
                        context,
                        sortedList,
                        adFormat,
                        adUnitInfo,
                        notifyOnFail,
                        AdViewErrorLambda(context, adFormat, adUnitInfo, adRequestId, listener, price,
                            notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, sspIndex,
                            inAppBid, retryCount),
                        AdViewBatchLoadLambda(context, adFormat, adUnitInfo, adRequestId, listener, price,
                            notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, sspIndex,
                            error, retryCount)
                    )
                    // Returning here means this pass loads no normal SSP. The two lambdas given to
                    // requestMaxBids carry the request state needed to go on from the bid result.
                    return
                }
            }

            // sspIndex is the start position in the sorted normal list. retryNextSsp passes the
            // position after the one that failed.
            var currentIndex = sspIndex
            // Filter and sort normal or added SSPs
            val normalSspCallList: MutableList<SSP> = if (adUnitInfo.t == 1) {
                // In sequential mode bid-capable SSPs are kept out of the waterfall list. They are
                // reached through the bid round above, and in the sequence string they appear only
                // after the normal SSPs.
                filteredSspMap.filter { !it.value.isBidSupported() }.map { it.value }.toMutableList()
            } else {
                filteredSspMap.map { it.value }.toMutableList()
            }
            val sortedNormalSspCallList = BidPriceCalculator.sortSspSelection(
                normalSspCallList, adUnitInfo, adRequestId, inAppBid, price
            )

            // Generate SSP sequence ID
            val sspSequence = if (adUnitInfo.t == 1) {
                // The sequence is the SSP names joined with no separator: the in-app bid's SSP,
                // then the normal SSPs in sorted order, then the other bidding SSPs. With
                // inAppBid.network "A", normal SSPs [B, C] and bidding SSPs [A, D], it is "ABCD".
                val bidSspList = filteredSspMap.filter { it.value.isBidSupported() && it.value.name != inAppBid.network }.map { it.value }
                inAppBid.network + sortedNormalSspCallList.joinToString("") { it.ssp.name } + bidSspList.joinToString("") { it.name }
            } else {
                // Here the names follow SspComparator order rather than the selection
                // order.
                sortedNormalSspCallList.sortedWith(SspComparator()).joinToString("") { it.ssp.name }
            }

            // The in-app bid counts as one extra call when its SSP is not already in the list, so
            // three normal SSPs plus a bid gives 4.
            val totalSspCallSize = sortedNormalSspCallList.size +
                if (inAppBid.network.isNotEmpty() && sortedNormalSspCallList.none { it.ssp.name == inAppBid.network }) 1 else 0

            // An index past the end means every normal SSP has been tried, and the in-app bid is
            // the last step. If the bid's SSP did not pass the filters above, the round ends
            // here.
            if (currentIndex >= sortedNormalSspCallList.size) {
                // The in-app bid is loaded with its own price as floor, and only if its SSP is
                // still in filteredSspMap. If the SSP is gone or the bid is not valid,
                // requestAdWithRetry closes the round with an empty sequence.
                if (inAppBid.isValid()) {
                    val nextSsp = filteredSspMap.entries.firstOrNull { it.key == inAppBid.network }?.value
                    nextSsp?.let {
                        CrackleAdView.adLoader.loadSspAd(it, context, adFormat, adUnitInfo, adRequestId, listener,
                            price, notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                            currentIndex, sortedNormalSspCallList.size, totalSspCallSize, inAppBid.price,
                            inAppBid, isBidding, sspSequence, retryCount, null)
                    } ?: requestAdWithRetry(context, adFormat, adUnitInfo, adRequestId, listener, price, notifyOnFail,
                        isFirstAdRequest, onAdLoadCompleted, refreshAd, currentIndex, sortedNormalSspCallList.size,
                        totalSspCallSize, inAppBid, isBidding, "", retryCount, null)
                } else {
                    // Waterfall exhausted, finish the request
                    requestAdWithRetry(context, adFormat, adUnitInfo, adRequestId, listener, price, notifyOnFail,
                        isFirstAdRequest, onAdLoadCompleted, refreshAd, currentIndex, sortedNormalSspCallList.size,
                        totalSspCallSize, inAppBid, isBidding, "", retryCount, null)
                }
            } else {
                // Load available SSPs from current index up to configured limit
                val endIndex = currentIndex + adUnitInfo.t
                // Loads a batch of up to t SSPs from currentIndex without waiting between them.
                // For example, with t = 2, currentIndex 0 and three SSPs, positions 0 and 1 load,
                // and position 2 is not loaded by this pass.
                loop@ for (i in currentIndex until endIndex) {
                    // getOrNull stops the batch at the end of the list, so the last batch may be
                    // shorter than t.
                    val nextSspFloorPrice = sortedNormalSspCallList.getOrNull(i) ?: break@loop
                    // Each call gets its position as attempt, the list size as sspIndex and the
                    // total call count as sspLimit. retryNextSsp compares attempt with sspIndex -
                    // 1, and loadAdIfSequenceMatches counts against sspLimit.
                    CrackleAdView.adLoader.loadSspAd(
                        nextSspFloorPrice.ssp, context, adFormat, adUnitInfo, adRequestId, listener,
                        price, notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd, i,
                        sortedNormalSspCallList.size, totalSspCallSize, nextSspFloorPrice.floorPrice,
                        inAppBid, isBidding, sspSequence, retryCount, null
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Tag 2 covers filtering, sorting and starting the loads. If the throw comes partway
            // through the loop, SSP calls already started keep running while completion is
            // reported.
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "2")
            if (notifyOnFail) {
                onAdLoadCompleted()
            }
        }
    }

    // Loads a banner from one SSP, with a bid request first where needed.
    internal fun loadSspAd(
        ssp: SSP,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        sspLimit: Int,
        floorPrice: Double,
        inAppBid: CrackleInAppBid,
        isBidding: Boolean,
        sspSequence: String,
        retryCount: Int,
        adCallback: AdCallback?
    ) {
        // The in-app bid's fallbackAdUnit is reused only in sequential mode and only for the SSP
        // that won that bid. Every other SSP picks an ad unit matching floorPrice.
        try {
            // Get ad unit ID based on SSP or reuse the in-app bid's one
            val adUnitId: String = if (inAppBid.network == ssp.name && adUnitInfo.t == 1) {
                inAppBid.fallbackAdUnit
            } else {
                adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.name, floorPrice)
            }
            // getSspListWithMemory gives a pair. Its second list is checked for this SSP's name,
            // and its first list is passed on to loadBannerFromSsp as sspNames for the reporting
            // bundle.
            val supportedSspList = context.getSspListWithMemory(adFormat[0])
            // An empty ad unit id is accepted only for in-house loads, where the unit id comes
            // from the callback's c field instead.
            if (supportedSspList.second.contains(ssp.name) && (adUnitId.isNotEmpty() || adCallback != null)) {

                // SSP is available and has an ad unit or in-house info
                if (ssp.isBidSupported().not() || adUnitInfo.t == 1) {
                    // 1. Normal banner ad

                    val addOnUnitId = adCallback?.c ?: adUnitId

                    // Load banner ad using SSP-specific loader
                    loadBannerFromSsp(ssp, context, isFirstAdRequest, adUnitInfo,
                        adFormat, adRequestId, listener, price, notifyOnFail,
                        onAdLoadCompleted, refreshAd, attempt, sspIndex, sspLimit, isBidding,
                        sspSequence, retryCount, adCallback, addOnUnitId, floorPrice, inAppBid, supportedSspList.first,
                        !ssp.isBidSupported()) // Only record if not a bid call
                } else {
                    // 2. Bid request before loading the banner

                    // Schedules the timeout fallback for this SSP
                    val loadStartTime = System.currentTimeMillis()
                    // Only bid-capable SSPs in parallel mode come here. The returned listener is
                    // dropped, so this call matters only for the delayed fallback it may arm. With
                    // attempt 0 and aq set, that fallback closes the round if nothing returns.
                    createAdRequestState(ssp.name, context, adFormat,
                        adUnitInfo, adRequestId, listener, price, notifyOnFail,
                        isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, sspIndex, sspLimit,
                        inAppBid, isBidding, sspSequence, retryCount, loadStartTime, adCallback)
                    // Request a bid from this SSP
                    MaxBidHelper.requestMaxBids(
                        context,
                        listOf(SspFloorPrice(ssp, floorPrice)),
                        adFormat,
                        adUnitInfo,
                        notifyOnFail,
                        AdViewErrorRetryAction(context, adFormat,adUnitInfo, adRequestId, listener, price,
                            notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, sspIndex,
                            sspLimit, inAppBid, isBidding, sspSequence, retryCount, adCallback),
                        AdViewSuccessAction(supportedSspList, ssp, context, isFirstAdRequest, adUnitInfo,
                            adFormat, adRequestId, listener, price, notifyOnFail, onAdLoadCompleted, refreshAd,
                            attempt, sspIndex, sspLimit, isBidding, sspSequence, retryCount, adCallback))
                }
                // Returning keeps a started load from also being counted as a skipped SSP by
                // loadAdIfSequenceMatches.
                return
            }
            // Reached when the SSP is not listed for this format or has no ad unit. In sequential
            // mode, retryNextSsp gets a fresh false flag, so no earlier call's flag blocks it, and
            // it moves to the next position.
            if (adUnitInfo.t == 1) {
                retryNextSsp(
                    AtomicBoolean(false), ssp.name, context, adFormat, adUnitInfo, adRequestId, listener,
                    price, notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, sspIndex,
                    sspLimit, inAppBid, isBidding, sspSequence, retryCount, adCallback
                )
            }
            // Runs in both modes after an SSP is skipped, so each skipped SSP adds one to the
            // parallel counter for this request id.
            loadAdIfSequenceMatches(
                context, adFormat, adUnitInfo, adRequestId, listener, price, notifyOnFail,
                isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt, sspIndex, sspLimit,
                inAppBid, isBidding, sspSequence, retryCount, adCallback
            )
        } catch (throwable: Throwable) {
            // Tag 3 covers the ad unit lookup and starting the bid request.
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "3")
            if (notifyOnFail) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Starts one banner load. It arms the fallback state through createAdRequestState, builds the
     * listeners and arguments for ssp.loadBannerAd, then records the load for frequency capping
     * and stats.
     */
    internal fun loadBannerFromSsp(
        ssp: SSP,
        context: Context,
        isFirstAdRequest: AtomicBoolean,
        adUnitInfo: AdUnitInfo,
        adFormat: List<AdFormat2>,
        adRequestId: String,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        sspLimit: Int,
        isBidding: Boolean,
        sspSequence: String,
        retryCount: Int,
        adCallback: AdCallback?,
        addOnUnitId: String,
        floorPrice: Double,
        inAppBid: CrackleInAppBid,
        sspNames: List<String>,
        shouldRecord: Boolean
    ) {
        // The caller's format objects are passed on unchanged unless the condition below builds a
        // new list.
        var adFormatLocal = adFormat
        try {
            // Fresh format instances unless this is a first request on a unit with u set
            if (isFirstAdRequest.get().not() || adUnitInfo.u.not()) {
                // B and LB are rebuilt with no arguments, and AB keeps its w and t, so only the
                // instances change. createAdRequestState below still gets the original adFormat.
                adFormatLocal = adFormat.map {
                    when (it) {
                        is AdFormat2.B -> AdFormat2.B()
                        is AdFormat2.LB -> AdFormat2.LB()
                        is AdFormat2.AB -> AdFormat2.AB(it.w, it.t)
                        else -> it
                    }
                }
            }

            // Load banner ad using SSP-specific loader
            val loadStartTime = System.currentTimeMillis()
            // Built before loadBannerAd, so the listener and any delayed fallback exist when the
            // SSP starts. loadStartTime is taken just before this call.
            val adRequestListener = createAdRequestState(
                ssp.name, context, adFormat, adUnitInfo, adRequestId, listener,
                price, notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                attempt, sspIndex, sspLimit, inAppBid, isBidding, sspSequence, retryCount, loadStartTime, adCallback
            )

            val sspAdListener = SspTrackingAction(context, adUnitInfo, ssp, adCallback)

            val sspRevenueListener = RevenuePriceReporter(adUnitInfo, ssp)

            // In-house loads pass the callback's network fields; other loads pass inAppBid.payload.
            val additionalNetworks = adCallback?.let {
                listOf(it.d, it.e, it.f, it.l, it.m, it.n)
            } ?: inAppBid.payload

            // Only adFormat[0] decides add-on support. An SSP without it gets an empty map.
            val adUnitsList = if (ssp.isAddOnAdUnitIdSupported(adFormat[0]))
                adUnitInfo.getAddOnAdUnits(context, ssp, floorPrice)
            else emptyMap()

            // The SSP's time comes from sspDurations at its index in sspNames (0 when absent);
            // bidding SSPs get three quarters of it.
            val sspDuration = adUnitInfo.sspDurations.getOrNull(adUnitInfo.sspNames.indexOf(ssp.name)) ?: 0L
            // For example, sspNames [A, B] and sspDurations [4000, 6000] give B 6000, or 4500 if B
            // supports bids. An SSP missing from sspNames gets index -1, so getOrNull returns null
            // and the time is 0. The last two arguments are always false here.
            ssp.loadBannerAd(
                context,
                addOnUnitId,
                adFormatLocal,
                adRequestListener,
                sspAdListener,
                sspRevenueListener,
                floorPrice,
                additionalNetworks,
                adUnitsList,
                adUnitInfo.aq,
                adUnitInfo.cacheDelay,
                AdCacheManager.buildReportingBundle(context, ssp, addOnUnitId, adUnitInfo.adUnitId, price, sspSequence, notifyOnFail, sspNames),
                adUnitInfo.v,
                if (ssp.isBidSupported()) (sspDuration * 0.75).toLong() else sspDuration,
                AdCacheLookup.isNormalBannerAdCallForBanner(adUnitInfo, ssp.name),
                adUnitInfo.b,
                adRequestId,
                false,
                false
            )

            // Record SSP load to frequency cap tracker (optional flag)
            if (shouldRecord) {
                // shouldRecord is false for bid-capable SSPs, so only non-bid loads count toward
                // FreqCapTracker. It runs after loadBannerAd returns, so a throw there leaves the
                // load unrecorded.
                FreqCapTracker.recordLoad(ssp.name, adUnitInfo)
            }

            // Track ad request stats
            AdStatsTracker.recordSspRequest(adUnitInfo.b, ssp.name, notifyOnFail)
        } catch (throwable: Throwable) {
            // Tag 3F covers building and starting the banner load.
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "3F")
            if (notifyOnFail) {
                onAdLoadCompleted()
            }
        }
    }

    // Counts finished SSP calls and continues once all parallel calls are done.
    internal fun loadAdIfSequenceMatches(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        sspLimit: Int,
        inAppBid: CrackleInAppBid,
        isBidding: Boolean,
        sspSequence: String,
        retryCount: Int,
        adCallback: AdCallback?
    ) {
        try {
            // The counter is keyed by request id, so every skipped SSP of one request adds to the
            // same count.
            ParallelAdCounter.incrementParallelCount(adRequestId)

            // In sequential mode the threshold is sspLimit, the total call count, and in parallel
            // mode it is capped at t. For example, t = 2 with sspLimit 3 needs two skipped SSPs,
            // while t = 1 with sspLimit 4 needs four.
            val parallelSspCalls = if (adUnitInfo.t == 1) sspLimit else min(sspLimit, adUnitInfo.t)

            // Equality means only the call whose increment reaches the threshold exactly goes on.
            // Its entry is removed before the round is closed.
            if (ParallelAdCounter.getParallelCount(adRequestId) ==
                parallelSspCalls
            ) {
                ParallelAdCounter.removeParallelCount(adRequestId)

                requestAdWithRetry(
                    context,
                    adFormat,
                    adUnitInfo,
                    adRequestId,
                    listener,
                    price,
                    notifyOnFail,
                    isFirstAdRequest,
                    onAdLoadCompleted,
                    refreshAd,
                    attempt,
                    sspIndex,
                    sspLimit,
                    inAppBid,
                    isBidding,
                    sspSequence,
                    retryCount,
                    adCallback
                )
            }
        } catch (throwable: Throwable) {
            // Tag 6 covers the counter and the round close.
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "6")
            if (notifyOnFail) {
                onAdLoadCompleted()
            }
        }
    }

    // Moves on after an SSP failed or did not report back in time.
    internal fun retryNextSsp(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdViewAdListener?,
        price: Double,
        notifyOnFail: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        attempt: Int,
        sspIndex: Int,
        sspLimit: Int,
        inAppBid: CrackleInAppBid,
        isBidding: Boolean,
        sspSequence: String,
        retryCount: Int,
        adCallback: AdCallback?
    ) {
        try {
            // The ad-returned check runs before the flag, so an ad that has already returned
            // leaves the flag unset. The flag then lets only the first caller for this SSP call
            // continue.
            if (AdReturnTracker.isAdReturned(adRequestId).not() &&
                isAdStatusReturned.getAndSet(true).not()
            ) {
                // With notifyOnFail set, the in-app bid's SSP is tried before the rest of the
                // waterfall; without it, the bid is only the last step. A bid for the SSP that
                // just failed is not used here, and if sspMap has no entry for inAppBid.network nothing
                // is loaded.
                if (notifyOnFail && inAppBid.isValid() && inAppBid.network != sspName) {
                    // Fall back to the in-app bid's SSP
                    AdCacheManager.sspMap[inAppBid.network]?.let { ssp ->
                        CrackleAdView.adLoader.loadSspAd(
                            ssp, context, adFormat, adUnitInfo, adRequestId, listener, price,
                            true, isFirstAdRequest, onAdLoadCompleted, refreshAd, attempt,
                            sspIndex, sspLimit, inAppBid.price, inAppBid, isBidding, sspSequence,
                            retryCount, adCallback
                        )
                    }
                } else if (attempt < sspIndex - 1) {
                    // SSPs left in the waterfall
                    val newBid = inAppBid.expireBidFor(sspName)
                    // attempt is the failed position and sspIndex the list size, so the new pass
                    // starts one position later. With three SSPs, a failure at 0 restarts at 1, a
                    // failure at 1 restarts at 2, and a failure at 2 falls through to the in-app
                    // bid. The failed SSP's bid is expired, and attempt resets to 0 for the
                    // empty-list retry in loadSspsForFormat.
                    loadSspsForFormat(context, adFormat, adUnitInfo, adRequestId,
                        listener, price, notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                        0, attempt + 1, newBid, isBidding, AdErrors.internalError, retryCount
                    )
                } else if (inAppBid.isValid() && inAppBid.network != sspName) {
                    // Fall back to the in-app bid's SSP
                    AdCacheManager.sspMap[inAppBid.network]?.let { ssp ->
                        CrackleAdView.adLoader.loadSspAd(
                            ssp, context, adFormat, adUnitInfo, adRequestId, listener, price,
                            notifyOnFail, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                            attempt, sspIndex, sspLimit, inAppBid.price, inAppBid, isBidding,
                            sspSequence, retryCount, adCallback
                        )
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Tag 5 covers choosing the next step after a failed or silent SSP.
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "5")
            if (notifyOnFail) {
                onAdLoadCompleted()
            }
        }
    }
}
