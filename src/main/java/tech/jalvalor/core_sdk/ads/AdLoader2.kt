/*
 * Runs one ad request for an ad unit through a chain of SSPs. requestAd queues the work,
 * dispatchSspLoads filters and ranks the eligible SSPs and starts up to adMode of them from
 * sspIndex, and loadSingleSsp either sends a bid through MaxBidManager or loads a banner via
 * loadBannerFromSsp. Failures come back through handleSspFailure, which tries an in-app bid
 * network or moves to the next index, and through loadAfterFrequencyCheck, which waits for every
 * parallel SSP before calling loadAd, the no-fill end that may schedule retryLoadAd. State is
 * shared through singletons keyed by request id or ad unit, and most methods catch their own
 * exceptions, reporting each with its own code.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.isBidSupported
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdLoadTracker
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdRequestQueue
import tech.jalvalor.core_sdk.core.AdRequestUtils
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.BidPriceCalculator
import tech.jalvalor.core_sdk.core.CachedBid
import tech.jalvalor.core_sdk.core.CrackleGlobal
import tech.jalvalor.core_sdk.core.DeviceAdUtils
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.MaxBidManager
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.SspConfigResolver
import tech.jalvalor.core_sdk.core.SspFloorPrice
import tech.jalvalor.core_sdk.core.SspFreqCap
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.Utils
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages ad loading across multiple SSPs with sequencing, ranking,
 * frequency capping, and bidding.
 */
class AdLoader2 {

    /**
     * Entry point for one ad request. The default adRequestId is the current time in milliseconds
     * as a string, and it keys the per-request state in AdReturnTracker and ParallelAdCounter.
     * refreshAttempt is 0 for a caller's request and is raised only by retryLoadAd.
     */
    fun requestAd(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        isTestAd: Boolean = false,
        floorPrice: Double = 0.0,
        autoAdRefresh: Boolean = false,
        isFirstAdRequest: AtomicBoolean = AtomicBoolean(false),
        onAdLoadCompleted: () -> Unit = {},
        refreshAd: () -> Unit = {},
        refreshAttempt: Int = 0
    ) {
        // Any exception is reported with code "1". onAdLoadCompleted then runs when autoAdRefresh
        // is set, so an auto-refreshing caller is still told the cycle ended.
        runCatching {
            // With no formats there is nothing to load, because later steps read adFormat[0]. An
            // auto-refresh caller is still completed so its cycle goes on.
            if (adFormat.isEmpty()) {
                if (autoAdRefresh) {
                    onAdLoadCompleted()
                }
                return
            }
            // Both a PendingAdRequest and a runnable AdRequestTask are handed to the queue,
            // together with whether CrackleAdView is still initializing. Which of them runs, and
            // when, is left to AdRequestQueue.
            AdRequestQueue.enqueue(
                adUnitInfo,
                autoAdRefresh,
                CrackleAdView.isInitializing,
                onAdLoadCompleted,
                PendingAdRequest(context, adFormat, adUnitInfo, isTestAd, floorPrice, refreshAd, refreshAttempt),
                AdRequestTask(
                    context, adFormat, adUnitInfo, adRequestId, isTestAd, floorPrice, autoAdRefresh,
                    isFirstAdRequest, onAdLoadCompleted, refreshAd, refreshAttempt
                )
            )
            // The request is counted once per call, after it has been queued, whether or not any
            // SSP is later tried.
            AdStatsTracker.recordRequest(adUnitInfo.adUnitId)
        }.onFailure { throwable ->
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "1")
            if (autoAdRefresh) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Continues after one SSP gave no ad, or after its fallback timer fired. If no branch below
     * matches, for example at the last index with no other in-app bid network, the method does
     * nothing and the chain ends here.
     */
    fun handleSspFailure(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTestAd: Boolean,
        floorPrice: Double,
        autoAdRefresh: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalSspCount: Int,
        crackleInAppBid: CrackleInAppBid,
        crackleRefreshAd: Boolean,
        sspSequence: String,
        refreshAttempt: Int,
        cachedBid: CachedBid?
    ) {
        runCatching {
            // Proceeds only if the request has not yet returned an ad and this load's flag flips
            // from false now. The flag is shared by the load and its fallback timer, so only the
            // first of the two can continue.
            if (!AdReturnTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
                // With auto refresh and an in-app bid from a different network, that network is
                // tried straight away at the bid price. autoAdRefresh is passed as true, which it
                // already is here. Nothing happens if the network is not in sspMap.
                if (autoAdRefresh && AdLoadTracker.hasInAppBid(crackleInAppBid) && crackleInAppBid.network != sspName) {
                    val ssp = AdCacheManager.sspMap[crackleInAppBid.network]
                    if (ssp != null) {
                        loadSingleSsp(
                            ssp, context, adFormat, adUnitInfo, adRequestId,
                            isTestAd, floorPrice, true,
                            isFirstAdRequest, onAdLoadCompleted, refreshAd, sspIndex,
                            sspCount, totalSspCount, crackleInAppBid.price, crackleInAppBid, crackleRefreshAd,
                            sspSequence, refreshAttempt, cachedBid
                        )
                    }
                } else {
                    // More ranked positions remain, so dispatch restarts the eligibility pass at
                    // the next index. The emptyRetryCount is reset to 0, and the in-app bid is
                    // replaced by AdLoadTracker.excludeSsp for the failed SSP name. Example:
                    // sspIndex 1 of sspCount 3 dispatches from index 2.
                    if (sspIndex < sspCount - 1) {
                        dispatchSspLoads(
                            context, adFormat, adUnitInfo, adRequestId,
                            isTestAd, floorPrice, autoAdRefresh,
                            isFirstAdRequest, onAdLoadCompleted, refreshAd, 0, sspIndex + 1,
                            AdLoadTracker.excludeSsp(crackleInAppBid, sspName), crackleRefreshAd,
                            AdErrors.internalError, refreshAttempt
                        )
                    } else if (AdLoadTracker.hasInAppBid(crackleInAppBid) && crackleInAppBid.network != sspName) {
                        // This is the last ranked position, so the in-app bid network, if it
                        // differs from the failed SSP, is tried as a final option.
                        val ssp = AdCacheManager.sspMap[crackleInAppBid.network]
                        if (ssp != null) {
                            loadSingleSsp(
                                ssp, context, adFormat, adUnitInfo, adRequestId,
                                isTestAd, floorPrice, autoAdRefresh,
                                isFirstAdRequest, onAdLoadCompleted, refreshAd, sspIndex,
                                sspCount, totalSspCount, crackleInAppBid.price, crackleInAppBid, crackleRefreshAd,
                                sspSequence, refreshAttempt, cachedBid
                            )
                        }
                    }
                }
            }
        }.onFailure { throwable ->
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "5")
            if (autoAdRefresh) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Loads from one SSP. It resolves the ad unit key, checks that the SSP is currently available
     * for the first format, and then takes one of three paths: a bid request, a direct banner
     * load, or the failure path. cpm is the floor or bid price tied to this SSP.
     */
    fun loadSingleSsp(
        ssp: SSP,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTestAd: Boolean,
        floorPrice: Double,
        autoAdRefresh: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalSspCount: Int,
        cpm: Double,
        crackleInAppBid: CrackleInAppBid,
        crackleRefreshAd: Boolean,
        sspSequence: String,
        refreshAttempt: Int,
        cachedBid: CachedBid?
    ) {
        runCatching {
            // When this SSP won the in-app bid and adMode is 1, the bid's own ad unit id is used.
            // Otherwise the key is looked up from the ad unit config at this cpm.
            val adRequestKey = if (crackleInAppBid.network == ssp.name && adUnitInfo.adMode == 1) {
                crackleInAppBid.adUnitId
            } else {
                AdRequestUtils.getSspAdUnitId(adUnitInfo, context, ssp, ssp.name, cpm)
            }
            // The result is a pair. second lists the SSP names available for this format, and
            // first is passed on to the reporting bundle as sspBannerAdList.
            val sspMapList = DeviceAdUtils.getSspAvailability(context, adFormat[0])
            // A cached bid can stand in for an empty key. Without either, or when the SSP is not
            // listed as available, the code falls to the failure handling below.
            if (sspMapList.second.contains(ssp.name) && (adRequestKey.isNotEmpty() || cachedBid != null)) {
                // Outside adMode 1, bidding SSPs bid one at a time here. In adMode 1, they are
                // batched in dispatchSspLoads instead.
                if (ssp.isBidSupported && adUnitInfo.adMode != 1) {
                    // The returned listener is not used here. The call still arms the fallback
                    // timer when the request auto-refreshes, so a bid that never answers does not
                    // stall the chain.
                    buildAdRequest(
                        ssp.name, context, adFormat, adUnitInfo, adRequestId, isTestAd,
                        floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                        sspIndex, sspCount, totalSspCount, crackleInAppBid, crackleRefreshAd, sspSequence,
                        refreshAttempt, System.currentTimeMillis(), cachedBid
                    )
                    // Only this SSP is bid at this cpm. SspBidSuccessCallback and
                    // SspBidFailureCallback carry the full request state so the chain can continue
                    // from their side.
                    MaxBidManager.loadBids(
                        context, listOf(SspFloorPrice(ssp, cpm)), adFormat, adUnitInfo, autoAdRefresh,
                        SspBidSuccessCallback(
                            context, adFormat, adUnitInfo, adRequestId, isTestAd, floorPrice, autoAdRefresh,
                            isFirstAdRequest, onAdLoadCompleted, refreshAd, sspIndex, sspCount, totalSspCount,
                            crackleInAppBid, crackleRefreshAd, sspSequence, refreshAttempt, cachedBid
                        ),
                        SspBidFailureCallback(
                            sspMapList, adUnitInfo, ssp, context, isFirstAdRequest, adFormat, adRequestId,
                            isTestAd, floorPrice, autoAdRefresh, onAdLoadCompleted, refreshAd, sspIndex,
                            sspCount, totalSspCount, crackleRefreshAd, sspSequence, refreshAttempt, cachedBid
                        )
                    )
                    return
                }
                // A cached bid's ad unit id takes precedence over the resolved key.
                val adKey = cachedBid?.adUnitId ?: adRequestKey
                // The last argument adds a frequency cap entry only for SSPs that do not support
                // bidding.
                loadBannerFromSsp(
                    adUnitInfo, ssp, context, isFirstAdRequest, adFormat, adRequestId,
                    isTestAd, floorPrice, autoAdRefresh,
                    onAdLoadCompleted, refreshAd, sspIndex, sspCount,
                    totalSspCount, crackleRefreshAd, sspSequence, refreshAttempt, cachedBid, adKey,
                    cpm, crackleInAppBid, sspMapList.first,
                    !ssp.isBidSupported
                )
                return
            }
            // In adMode 1, an unavailable SSP first goes through handleSspFailure. It gets a fresh
            // flag, so only the AdReturnTracker check can stop it from moving on.
            if (adUnitInfo.adMode == 1) {
                handleSspFailure(
                    AtomicBoolean(false), ssp.name,
                    context, adFormat, adUnitInfo, adRequestId,
                    isTestAd, floorPrice, autoAdRefresh, isFirstAdRequest,
                    onAdLoadCompleted, refreshAd, sspIndex, sspCount, totalSspCount,
                    crackleInAppBid, crackleRefreshAd, sspSequence, refreshAttempt, cachedBid
                )
            }
            // Every unavailable SSP is also counted as finished, so that loadAd runs once all
            // parallel SSPs of the request are done.
            loadAfterFrequencyCheck(
                context, adFormat, adUnitInfo, adRequestId, isTestAd, floorPrice,
                autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd, sspIndex, sspCount, totalSspCount,
                crackleInAppBid, crackleRefreshAd, sspSequence, refreshAttempt, cachedBid
            )
        }.onFailure { throwable ->
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "3")
            if (autoAdRefresh) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Builds the eligible SSP list and starts loading from sspIndex. emptyRetryCount counts how
     * many times an empty list has already been retried, and adsError is only passed through to
     * BidFailureCallback.
     */
    fun dispatchSspLoads(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTestAd: Boolean,
        floorPrice: Double,
        autoAdRefresh: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        emptyRetryCount: Int,
        sspIndex: Int,
        crackleInAppBid: CrackleInAppBid,
        crackleRefreshAd: Boolean,
        adsError: AdsError,
        refreshAttempt: Int
    ) {
        runCatching {
            // Filters run in order. The first is test mode: when test ads are off both globally
            // (null counts as off) and for this request, only the ad unit's configured SSPs other
            // than key "13" are kept. Otherwise only SSPs that support test ads are kept. Next,
            // each SSP must support the first format or bidding, must pass isSspEligible at the
            // highest of the three floors (for example 0.5, 0.8 and 0.3 give 0.8), and must not be
            // frequency capped. takeIf turns an empty list into null.
            val eligibleSsps = AdCacheManager.sspMap.entries
                .filter { (key, ssp) ->
                    if (CrackleSettings.isTestAdEnabled != true && !isTestAd) {
                        adUnitInfo.sspNames.contains(key) && key != "13"
                    } else {
                        ssp.isCrackleTestAdSupported
                    }
                }
                .filter { (_, ssp) -> ssp.isBannerAdSupported(adFormat[0]) || ssp.isBidSupported }
                .filter { (_, ssp) ->
                    AdRequestUtils.isSspEligible(
                        adUnitInfo,
                        context,
                        ssp,
                        maxOf(floorPrice, maxOf(crackleInAppBid.price, adUnitInfo.floorPrice))
                    )
                }
                .filter { (key, _) -> !SspFreqCap.isCapped(adUnitInfo, key) }
                .takeIf { it.isNotEmpty() }

            // No eligible SSP: retry once after a short delay, then report no fill
            if (eligibleSsps == null) {
                // On the first empty result, the same dispatch runs again after 200 ms with
                // emptyRetryCount 1. A second empty result goes to loadAd with zero counts and an
                // empty sequence.
                if (emptyRetryCount < 1) {
                    TaskRunner.runBackgroundTaskWithDelay(Runnable {
                        dispatchSspLoads(
                            context, adFormat, adUnitInfo, adRequestId, isTestAd,
                            floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted,
                            refreshAd, emptyRetryCount + 1, sspIndex, crackleInAppBid, crackleRefreshAd, adsError,
                            refreshAttempt
                        )
                    }, 200L)
                } else {
                    loadAd(
                        context, adFormat, adUnitInfo, adRequestId, isTestAd,
                        floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted,
                        refreshAd, sspIndex, 0, 0, crackleInAppBid,
                        crackleRefreshAd, "", refreshAttempt, null
                    )
                }
                return
            }

            // In adMode 1, outside an in-app refresh, all bidding SSPs are ranked with an empty
            // request id and bid together. If any exist, the callbacks take over. If none do, the
            // code falls through to the ranked sequence.
            if (adUnitInfo.adMode == 1 && !crackleRefreshAd) {
                val bidders = eligibleSsps.filter { it.value.isBidSupported }.map { it.value }.toMutableList()
                if (bidders.isNotEmpty()) {
                    MaxBidManager.loadBids(
                        context,
                        BidPriceCalculator.rankSsps(bidders, adUnitInfo, "", crackleInAppBid, floorPrice),
                        adFormat, adUnitInfo, autoAdRefresh,
                        BidSuccessCallback(
                            context, adFormat, adUnitInfo, adRequestId, isTestAd, floorPrice,
                            autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                            emptyRetryCount, sspIndex, crackleInAppBid, refreshAttempt
                        ),
                        BidFailureCallback(
                            context, adFormat, adUnitInfo, adRequestId, isTestAd, floorPrice,
                            autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                            emptyRetryCount, sspIndex, adsError, refreshAttempt
                        )
                    )
                    return
                }
            }

            // In adMode 1, bidders are left out of the sequence because they were handled above.
            // In the other modes, every eligible SSP enters the ranking.
            val nonBidders =
                if (adUnitInfo.adMode == 1) eligibleSsps.filterNot { it.value.isBidSupported }
                    .map { it.value }.toMutableList() else eligibleSsps.map { it.value }
                    .toMutableList()

            // Each ranked entry pairs an SSP with the price used for it. The list's order is the
            // load order, and sspIndex points into it.
            val allSspInstances = BidPriceCalculator.rankSsps(
                nonBidders, adUnitInfo, adRequestId, crackleInAppBid,
                floorPrice
            )
            // In adMode 1, the key is the in-app bid network followed by the ranked names in rank
            // order, then the other bidders. In other modes it is the ranked names sorted and
            // joined, so "b","a" gives "ab" whatever the rank.
            val allSspKey = if (adUnitInfo.adMode == 1) {
                val allSsps = eligibleSsps.filter {
                    it.value.isBidSupported && it.value.name != crackleInAppBid.network
                }.map { it.value }.toMutableList()
                buildString {
                    append(crackleInAppBid.network)
                    allSspInstances.forEach { append(it.ssp.name) }
                    allSsps.forEach { append(it.name) }
                }
            } else {
                allSspInstances.sortedBy { it.ssp.name }.joinToString("") { it.ssp.name }
            }
            // The in-app bid SSP counts once on top of the ranked list when its name is non-empty
            // and it is not already ranked; for example, 3 ranked plus a bid gives 4.
            val allSspSize =
                allSspInstances.size + if (crackleInAppBid.network.isNotEmpty() &&
                    allSspInstances.none { it.ssp.name == crackleInAppBid.network }
                ) 1 else 0
            // Past the end of the ranked list, the in-app bid network is tried if it is among the
            // eligible SSPs. If it is not, the method returns without loading anything. Without a
            // bid, the request goes to the no-fill path.
            if (sspIndex >= allSspInstances.size) {
                if (AdLoadTracker.hasInAppBid(crackleInAppBid)) {
                    eligibleSsps.firstOrNull { it.key == crackleInAppBid.network }?.value?.let {
                        loadSingleSsp(
                            it, context, adFormat, adUnitInfo, adRequestId, isTestAd,
                            floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted,
                            refreshAd, sspIndex, allSspInstances.size, allSspSize,
                            crackleInAppBid.price, crackleInAppBid, crackleRefreshAd,
                            allSspKey, refreshAttempt, null
                        )
                    }
                    return
                }
                loadAd(
                    context, adFormat, adUnitInfo, adRequestId, isTestAd,
                    floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted,
                    refreshAd, sspIndex, allSspInstances.size,
                    allSspSize, crackleInAppBid, crackleRefreshAd, "", refreshAttempt, null
                )
                return
            }
            // Start as many SSPs in parallel as the ad unit allows
            for (i in sspIndex until adUnitInfo.adMode + sspIndex) {
                // Starts up to adMode SSPs from sspIndex. getOrNull skips positions past the end,
                // so sspIndex 2 with adMode 3 over 4 ranked SSPs starts indices 2 and 3 only.
                allSspInstances.getOrNull(i)?.let {
                    loadSingleSsp(
                        it.ssp, context, adFormat, adUnitInfo, adRequestId, isTestAd,
                        floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted,
                        refreshAd, i, allSspInstances.size,
                        allSspSize, it.price, crackleInAppBid, crackleRefreshAd,
                        allSspKey, refreshAttempt, null
                    )
                }
            }
        }.onFailure { throwable ->
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "2")
            if (autoAdRefresh) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Creates the per-load AtomicBoolean and returns an AdViewLoadListener that holds it together
     * with the full request state. For auto-refreshing requests without a cached bid and with a
     * non-zero delayMillis, it also schedules a fallback that checks the same flag.
     */
    fun buildAdRequest(
        sspName: String,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTestAd: Boolean,
        floorPrice: Double,
        autoAdRefresh: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalSspCount: Int,
        crackleInAppBid: CrackleInAppBid,
        crackleRefreshAd: Boolean,
        sspSequence: String,
        refreshAttempt: Int,
        startTime: Long,
        cachedBid: CachedBid?
    ): AdViewLoadListener {

        val isAdStatusReturned = AtomicBoolean(false)
        if (autoAdRefresh) {
            runCatching {
                // Fall back once the delay passes without any ad status
                if (adUnitInfo.delayMillis != 0L && cachedBid == null) {
                    // In adMode 1, each SSP gets its own timer that moves on to the next SSP. In
                    // other modes, only the load at index 0 arms a timer, and that timer goes
                    // straight to loadAd, so one timer covers the parallel group.
                    if (adUnitInfo.adMode == 1) {
                        TaskRunner.runBackgroundTaskWithDelay(Runnable {
                            loadAdFromSsp(
                                isAdStatusReturned, sspName, context, adFormat,
                                adUnitInfo, adRequestId, isTestAd,
                                floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                                sspIndex, sspCount, totalSspCount, crackleInAppBid,
                                crackleRefreshAd, sspSequence, refreshAttempt, cachedBid
                            )
                        }, adUnitInfo.delayMillis)
                    } else if (sspIndex == 0) {
                        TaskRunner.runBackgroundTaskWithDelay(Runnable {
                            loadAdIfNotReturned(
                                adRequestId, isAdStatusReturned, context, adFormat,
                                adUnitInfo, isTestAd,
                                floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                                sspIndex, sspCount, totalSspCount, crackleInAppBid,
                                crackleRefreshAd, sspSequence, refreshAttempt, cachedBid
                            )
                        }, adUnitInfo.delayMillis)
                    }
                }
            }.onFailure { throwable ->
                ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "4")
                // Inside this block autoAdRefresh is already true, so completion is always
                // signalled after an error here.
                onAdLoadCompleted()
            }
        }
        return AdViewLoadListener(
            sspName, adUnitInfo, adRequestId, crackleInAppBid,
            autoAdRefresh, onAdLoadCompleted, isAdStatusReturned, startTime,
            context,
            adFormat,
            isTestAd,
            floorPrice,
            isFirstAdRequest,
            refreshAd,
            sspIndex,
            sspCount,
            totalSspCount,
            crackleRefreshAd,
            sspSequence,
            refreshAttempt,
            cachedBid
        )
    }

    /**
     * No-fill end of a request. It tries a cached bid first, then may ask the caller to refresh,
     * schedule a retry and complete the auto-refresh cycle.
     */
    fun loadAd(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTestAd: Boolean,
        floorPrice: Double,
        autoAdRefresh: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalSspCount: Int,
        crackleInAppBid: CrackleInAppBid,
        crackleRefreshAd: Boolean,
        sspSequence: String,
        refreshAttempt: Int,
        cachedBid: CachedBid?
    ) {
        runCatching {
            // Only when no cached bid is in use yet, a stored bid at or above the effective floor
            // is loaded through the SSP under key "13", with that floor as cpm. This stops the
            // no-fill path. If the key is missing, loading continues below.
            if (cachedBid == null) {
                AdRequestUtils.findCachedBid(
                    adUnitInfo,
                    maxOf(floorPrice, adUnitInfo.floorPrice)
                )?.let { bid ->
                    AdCacheManager.sspMap["13"]?.let { ssp ->
                        loadSingleSsp(
                            ssp, context, adFormat, adUnitInfo, adRequestId, isTestAd,
                            floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted,
                            refreshAd, sspIndex, sspCount, totalSspCount,
                            maxOf(floorPrice, adUnitInfo.floorPrice),
                            crackleInAppBid, crackleRefreshAd, sspSequence, refreshAttempt, bid
                        )
                        return
                    }
                }
            }

            // Ask for a refresh only on the first attempt
            if (refreshAttempt == 0 && (!isFirstAdRequest.get() || CrackleGlobal.sessionId.isEmpty())) {
                // Runs only for the first attempt, and then only when this is not the first ad
                // request or no session id exists.
                refreshAd()
            }

            // A retry is scheduled while the ad unit should be cached, no ad was returned and
            // attempts remain. With maxRetries 2, attempts 0 and 1 schedule a retry and attempt 2
            // does not. The delay grows with CrackleGlobal.retryDelay(attempt + 1).
            if (AdCacheManager.shouldCacheAd(adUnitInfo, true) && !AdReturnTracker.isAdReturned(adRequestId) &&
                refreshAttempt < adUnitInfo.maxRetries
            ) {
                TaskRunner.runBackgroundTaskWithDelay(Runnable {
                    retryLoadAd(context, adFormat, adUnitInfo, isTestAd, floorPrice, refreshAttempt)
                }, CrackleGlobal.retryDelay(refreshAttempt + 1))
            }
            // getAndSet clears the first-request flag, so completion fires on the first request's
            // no-fill and afterwards only while the session id is empty.
            if (autoAdRefresh && (isFirstAdRequest.getAndSet(false) || CrackleGlobal.sessionId.isEmpty())) {
                onAdLoadCompleted()
            }
        }.onFailure { throwable ->
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "7")
            if (autoAdRefresh) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Counts one finished SSP for this request and calls loadAd when the count reaches the number
     * started.
     */
    fun loadAfterFrequencyCheck(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isTestAd: Boolean,
        floorPrice: Double,
        autoAdRefresh: Boolean,
        isFirstAdRequest: AtomicBoolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalSspCount: Int,
        crackleInAppBid: CrackleInAppBid,
        crackleRefreshAd: Boolean,
        sspSequence: String,
        refreshAttempt: Int,
        cachedBid: CachedBid?
    ) {
        runCatching {
            // The counter is keyed by request id, so parallel SSPs of one request share it.
            ParallelAdCounter.incrementParallelCount(adRequestId)
            // In adMode 1, the count is compared with totalSspCount. Otherwise at most adMode SSPs
            // run together: adMode 3 with 5 SSPs expects 3, and adMode 3 with 2 SSPs expects 2.
            val expectedCount =
                if (adUnitInfo.adMode == 1) {
                    totalSspCount
                } else {
                    minOf(totalSspCount, adUnitInfo.adMode)
                }
            // Only the last failing SSP of this request continues
            if (ParallelAdCounter.getParallelCount(adRequestId) == expectedCount) {
                // The counter is removed before loadAd, so a later request with the same id starts
                // from zero.
                ParallelAdCounter.removeParallelCount(adRequestId)
                loadAd(
                    context, adFormat, adUnitInfo, adRequestId, isTestAd,
                    floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                    sspIndex, sspCount, totalSspCount, crackleInAppBid,
                    crackleRefreshAd, sspSequence, refreshAttempt, cachedBid
                )
            }
        }.onFailure { throwable ->
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "6")
            if (autoAdRefresh) {
                onAdLoadCompleted()
            }
        }
    }

    //refresh when no fill
    fun retryLoadAd(
        context: Context, adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo,
        isTestAd: Boolean, floorPrice: Double,
        refreshAttempt: Int
    ) {
        // Starts a new request with a fresh time-based id and the attempt raised by one.
        // autoAdRefresh and the callbacks take their defaults, so a retry never calls the original
        // onAdLoadCompleted or refreshAd.
        requestAd(
            context, adFormat.toList(), adUnitInfo, System.currentTimeMillis().toString(),
            isTestAd, floorPrice, refreshAttempt = refreshAttempt + 1
        )
    }

    /**
     * Called after the fallback delay; continues loading if no ad status was returned yet.
     */
    fun loadAdIfNotReturned(
        adRequestId: String, isAdStatusReturned: AtomicBoolean, context: Context,
        adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo,
        isTestAd: Boolean, floorPrice: Double, autoAdRefresh: Boolean,
        isFirstAdRequest: AtomicBoolean, onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit,
        sspIndex: Int, sspCount: Int, totalSspCount: Int,
        crackleInAppBid: CrackleInAppBid, crackleRefreshAd: Boolean,
        sspSequence: String, refreshAttempt: Int, cachedBid: CachedBid?
    ) {
        // Uses the same guard as handleSspFailure, so if the load already reported a status, the
        // timer does nothing.
        if (!AdReturnTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
            loadAd(
                context, adFormat, adUnitInfo, adRequestId, isTestAd,
                floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                sspIndex, sspCount, totalSspCount, crackleInAppBid,
                crackleRefreshAd, sspSequence, refreshAttempt, cachedBid
            )
        }
    }

    /**
     * Called after the fallback delay for a single SSP; moves on to the next SSP.
     */
    fun loadAdFromSsp(
        isAdStatusReturned: AtomicBoolean, sspName: String, context: Context,
        adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo, adRequestId: String,
        isTestAd: Boolean, floorPrice: Double, autoAdRefresh: Boolean,
        isFirstAdRequest: AtomicBoolean, onAdLoadCompleted: () -> Unit, refreshAd: () -> Unit,
        sspIndex: Int, sspCount: Int, totalSspCount: Int,
        crackleInAppBid: CrackleInAppBid, crackleRefreshAd: Boolean,
        sspSequence: String, refreshAttempt: Int, cachedBid: CachedBid?
    ) {
        // Named arguments forward the timer's state unchanged, so the flag guard in
        // handleSspFailure decides whether to continue.
        handleSspFailure(
            isAdStatusReturned = isAdStatusReturned,
            sspName = sspName,
            context = context,
            adFormat = adFormat,
            adUnitInfo = adUnitInfo,
            adRequestId = adRequestId,
            isTestAd = isTestAd,
            floorPrice = floorPrice,
            autoAdRefresh = autoAdRefresh,
            isFirstAdRequest = isFirstAdRequest,
            onAdLoadCompleted = onAdLoadCompleted,
            refreshAd = refreshAd,
            sspIndex = sspIndex,
            sspCount = sspCount,
            totalSspCount = totalSspCount,
            crackleInAppBid = crackleInAppBid,
            crackleRefreshAd = crackleRefreshAd,
            sspSequence = sspSequence,
            refreshAttempt = refreshAttempt,
            cachedBid = cachedBid
        )
    }

    /**
     * Prepares sizes, the listener, pricing and targeting for one SSP, then calls its
     * loadBannerAd. It records frequency caps and stats after the call returns.
     */
    fun loadBannerFromSsp(
        adUnitInfo: AdUnitInfo,
        ssp: SSP,
        context: Context,
        isFirstAdRequest: AtomicBoolean,
        adFormat: List<AdFormat2>,
        adRequestId: String,
        isTestAd: Boolean,
        floorPrice: Double,
        autoAdRefresh: Boolean,
        onAdLoadCompleted: () -> Unit,
        refreshAd: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalSspCount: Int,
        crackleRefreshAd: Boolean,
        sspSequence: String,
        refreshAttempt: Int,
        cachedBid: CachedBid?,
        adKey: String,
        cpm: Double,
        crackleInAppBid: CrackleInAppBid,
        sspBannerAdList: List<String>,
        addFreqCap: Boolean
    ) {
        // adSize starts as the caller's formats and is replaced by default instances unless custom
        // sizes are being kept.
        var adSize = adFormat
        runCatching {
            // The SSP's position in sspNames picks its entry in sspDurations. A missing name
            // (index -1) or an index past the end gives an interval of 0.
            val sspPosition = adUnitInfo.sspNames.indexOf(ssp.name)
            val refreshIndex = sspPosition.takeIf {
                it >= 0 && it < adUnitInfo.sspDurations.size
            }
            val classicRefreshAdInterval = if (refreshIndex != null) {
                adUnitInfo.sspDurations[refreshIndex].toLong()
            } else {
                0L
            }

            // Custom sizes are kept only for the first request
            if (!isFirstAdRequest.get() || !adUnitInfo.keepCustomSize) {
                // B and LB become fresh default instances. AB keeps only its width and type. Other
                // formats pass through unchanged.
                adSize = adFormat.map { format ->
                    when (format) {
                        is AdFormat2.B -> AdFormat2.B()
                        is AdFormat2.LB -> AdFormat2.LB()
                        is AdFormat2.AB -> AdFormat2.AB(
                            format.w,
                            format.type
                        )

                        else -> format
                    }
                }
            }

            // The listener returned here receives the banner load events. Creating it also arms
            // the fallback timer for auto-refreshing requests.
            val adRequestData = buildAdRequest(
                ssp.name, context, adFormat, adUnitInfo, adRequestId, isTestAd,
                floorPrice, autoAdRefresh, isFirstAdRequest, onAdLoadCompleted, refreshAd,
                sspIndex, sspCount, totalSspCount, crackleInAppBid, crackleRefreshAd,
                sspSequence, refreshAttempt, System.currentTimeMillis(), cachedBid
            )

            val impressionCallback = AdLoadLogTask(
                context, adUnitInfo, ssp, cachedBid
            )

            val bannerAdLoadListener = AdRevenueReporter(adUnitInfo, ssp)

            // customConfig is derived from the raw cpm, even when a margin adjustment applies
            // below.
            val customConfig = Utils.getSspFloorPrice(ssp.name, cpm)
            // The six keywords of a cached bid are sent when one is in use. Otherwise the in-app
            // bid's targeting is sent.
            val extraParameters = cachedBid?.let {
                listOf(it.keyword1, it.keyword2, it.keyword3, it.keyword4, it.keyword5, it.keyword6)
            } ?: crackleInAppBid.targeting

            // adjustedCpm stays equal to cpm unless the SSP supports add-on ad unit ids and the ad
            // unit defines SSP margins.
            var adjustedCpm = cpm
            val customTargeting = if (ssp.isAddOnAdUnitIdSupported(adFormat[0])) {
                if (AdRequestUtils.hasSspMargins(adUnitInfo)) {
                    val sspMargin = adUnitInfo.sspConfigs.firstOrNull { it.sspName == ssp.name }
                    val margin = sspMargin?.margin ?: adUnitInfo.defaultMargin
                    // The SSP's own margin is used, or the unit default if none is set. For
                    // example, margin 0.2, cpm 1.0 and crackleMargin 0.1 give 0.8 / 0.9 ≈ 0.889,
                    // which is then passed through getSspFloorPrice.
                    val marginAdjustedCpm = (1 - margin) * cpm / (1 - adUnitInfo.crackleMargin)
                    adjustedCpm = Utils.getSspFloorPrice(ssp.name, marginAdjustedCpm)
                }
                AdRequestUtils.getCustomTargeting(adUnitInfo, context, ssp, adjustedCpm)
            } else {
                emptyMap()
            }

            // For bidding SSPs the refresh interval is cut to three quarters, so 40 becomes 30.
            // The reporting bundle carries the sequence key and the available SSP list from
            // loadSingleSsp.
            ssp.loadBannerAd(
                context,
                adKey,
                adSize,
                adRequestData,
                impressionCallback,
                bannerAdLoadListener,
                customConfig,
                extraParameters,
                customTargeting,
                adUnitInfo.delayMillis,
                adUnitInfo.cacheDelay,
                AdCacheManager.buildReportingBundle(
                    context, ssp, adKey, adUnitInfo.adUnitId, floorPrice, sspSequence,
                    autoAdRefresh, sspBannerAdList
                ),
                adUnitInfo.loadTimeout,
                if (ssp.isBidSupported) (classicRefreshAdInterval * 0.75).toLong() else classicRefreshAdInterval,
                SspConfigResolver.resolve(adUnitInfo, ssp.name),
                adUnitInfo.adUnitId,
                adRequestId,
                false,
                isTestAd
            )
            // The cap is added after the load call returns, so a throw inside loadBannerAd skips
            // it.
            if (addFreqCap) {
                SspFreqCap.add(adUnitInfo, ssp.name)
            }
            // Counts one SSP request for the ad unit, separated by whether it came from auto
            // refresh.
            AdStatsTracker.recordSspRequest(adUnitInfo.adUnitId, ssp.name, autoAdRefresh)
        }.onFailure { throwable ->
            ErrorLogger.reportError(throwable.stackTraceToString(), "CrackleAdView_static_Function", "3F")
            if (autoAdRefresh) {
                onAdLoadCompleted()
            }
        }
    }
}
