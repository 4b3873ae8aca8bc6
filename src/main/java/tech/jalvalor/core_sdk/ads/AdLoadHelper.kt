/*
 * Drives ad loading for one ad unit across its configured SSPs in two matching pipelines: one for
 * a list of ad formats with an optional AdCallback, and one fixed to native format N. A load goes
 * through FrequencyCapManager, then an SSP-map step filters and prices the SSPs. That step either
 * runs a parallel pre-bid or sends a window of adUnitInfo.t waterfall entries to a per-SSP step,
 * which starts the SSP call. Timeouts and ineligible SSPs move on to the next SSP. Once
 * ParallelAdCounter shows every started slot finished, the load falls back to SSP key 13 or to a
 * backoff retry under a fresh request id. AdReturnTracker, ParallelAdCounter and per-request
 * AtomicBoolean flags decide which path runs.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.isNativeAdSupported
import tech.jalvalor.core_sdk.ssp.isBidSupported
import tech.jalvalor.core_sdk.core.BidCacheUtils.isValid
import tech.jalvalor.core_sdk.core.BidCacheUtils.expireBidFor
import tech.jalvalor.core_sdk.core.getSspListWithMemory
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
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
import tech.jalvalor.core_sdk.core.MaxBidHelper
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.SspFloorPrice
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Keeps no fields of its own: each call carries its full request context as arguments. State that
 * spans calls lives in shared trackers (AdReturnTracker, ParallelAdCounter, FreqCapTracker), keyed
 * by request id or SSP. Several steps re-enter through CrackleAdLoader.requestHelper rather than
 * calling this instance directly.
 */
internal class AdLoadHelper {

    /**
     * Builds the native-pipeline listener for one SSP request. When awaitCompletion is set, it
     * also arms a delayed check of adUnitInfo.aq milliseconds. An exception while arming that
     * check is reported and releases the caller through onAdLoadCompleted, but the listener is
     * still built and returned.
     */
    fun buildSingleAdRequest(
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double,
        awaitCompletion: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspsIndex: Int,
        totalSsps: Int,
        sspCount: Int,
        crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean,
        sspSequence: String,
        retryCount: Int,
        requestStartTime: Long
    ): AdViewListenerImpl {
        // One flag per SSP request. The retry methods claim it with getAndSet(true) and do nothing
        // once it is already set. The returned listener receives the same instance.
        val isAdStatusReturned = AtomicBoolean(false)
        if (awaitCompletion) {
            try {
                // An aq of zero means no delayed check is armed at all; with aq 3000 the check
                // runs 3000 ms after this call.
                if (adUnitInfo.aq != 0L) {
                    // With t == 1 the SSPs are tried one at a time, so the delayed check moves on
                    // to the next SSP rather than ending the request.
                    if (adUnitInfo.t == 1) {
                        TaskRunner.runBackgroundTaskWithDelay({
                            retryAdUnitWithOtherSsp(
                                isAdStatusReturned, sspName, context, adUnitInfo, adRequestId,
                                crackleAdViewAdListener, bidFloor, awaitCompletion, onAdLoadCompleted,
                                sspsIndex, totalSsps, sspCount, crackleInAppBid, recordBid,
                                sspSequence, retryCount
                            )
                        }, adUnitInfo.aq)
                    } else if (sspsIndex == 0) {
                        // In parallel mode only the request at index 0 arms the check, so a window
                        // starting at 0 schedules one fallback, not one per SSP.
                        TaskRunner.runBackgroundTaskWithDelay({
                            retryAdUnitIfNotReturned(
                                adRequestId, isAdStatusReturned, context, adUnitInfo,
                                crackleAdViewAdListener, bidFloor, awaitCompletion,
                                onAdLoadCompleted, retryCount
                            )
                        }, adUnitInfo.aq)
                    }
                }
            } catch (error: Throwable) {
                val trace = error.stackTraceToString()
                ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "4")
                // A failure here must not leave an awaiting caller blocked, so completion is
                // signalled straight away even though the listener is still returned below.
                onAdLoadCompleted.invoke()
            }
        }
        // The listener receives every position value the retry paths use (index, totals, sspCount,
        // sequence), the caller's requestStartTime and the shared flag.
        return AdViewListenerImpl(
            adRequestId,
            crackleInAppBid,
            sspName,
            awaitCompletion,
            onAdLoadCompleted,
            isAdStatusReturned,
            adUnitInfo,
            requestStartTime,
            context,
            crackleAdViewAdListener,
            bidFloor,
            sspsIndex,
            totalSsps,
            sspCount,
            recordBid,
            sspSequence,
            retryCount
        )
    }

    /**
     * Format-pipeline twin of buildSingleAdRequest that also carries the format list and an
     * optional AdCallback. When a callback is present, no delayed check is armed. Callback-driven
     * loads, such as the SSP 13 path from loadAdWithBidFallback, therefore have no timeout from
     * this method.
     */
    fun buildAdRequest(
        sspName: String,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double,
        awaitCompletion: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspsIndex: Int,
        totalSsps: Int,
        sspCount: Int,
        crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean,
        sspSequence: String,
        retryCount: Int,
        requestStartTime: Long,
        callback: AdCallback?
    ): AdViewLoadListener {
        val isAdStatusReturned = AtomicBoolean(false)
        if (awaitCompletion) {
            try {
                // Both conditions must hold; for example, aq 2000 with a non-null callback arms
                // nothing.
                if (adUnitInfo.aq != 0L && callback == null) {
                    if (adUnitInfo.t == 1) {
                        TaskRunner.runBackgroundTaskWithDelay({
                            retryWithOtherSsp(
                                isAdStatusReturned, sspName, context, adFormat, adUnitInfo,
                                adRequestId, crackleAdViewAdListener, bidFloor, awaitCompletion,
                                onAdLoadCompleted, sspsIndex, totalSsps, sspCount, crackleInAppBid,
                                recordBid, sspSequence, retryCount, callback
                            )
                        }, adUnitInfo.aq)
                    } else if (sspsIndex == 0) {
                        // Parallel mode: the single delayed check from index 0 ends in
                        // loadAdWithBidFallback, after the flag test in retryLoadIfNotReturned.
                        TaskRunner.runBackgroundTaskWithDelay({
                            retryLoadIfNotReturned(
                                adRequestId, isAdStatusReturned, context, adFormat, adUnitInfo,
                                crackleAdViewAdListener, bidFloor, awaitCompletion, onAdLoadCompleted,
                                sspsIndex, totalSsps, sspCount, crackleInAppBid, recordBid,
                                sspSequence, retryCount, callback
                            )
                        }, adUnitInfo.aq)
                    }
                }
            } catch (error: Throwable) {
                val trace = error.stackTraceToString()
                ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "11")
                onAdLoadCompleted.invoke()
            }
        }
        return AdViewLoadListener(
            adRequestId,
            crackleInAppBid,
            sspName,
            awaitCompletion,
            onAdLoadCompleted,
            isAdStatusReturned,
            adUnitInfo,
            requestStartTime,
            context,
            adFormat,
            crackleAdViewAdListener,
            bidFloor,
            sspsIndex,
            totalSsps,
            sspCount,
            recordBid,
            sspSequence,
            retryCount,
            callback
        )
    }

    /**
     * Last stop once a request's waterfall is used up or all its parallel slots have finished. It
     * first tries an in-house entry through SSP key 13 and returns early on that path, handing
     * onAdLoadCompleted to loadFromSsp. Otherwise, if the unit qualifies, it schedules a fresh
     * load after a backoff and then releases an awaiting caller.
     */
    fun loadAdWithBidFallback(
        context: Context, adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo, adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, sspsIndex: Int,
        totalSsps: Int, sspCount: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, sspSequence: String, retryCount: Int, callback: AdCallback?
    ) {
        try {
            // The in-house lookup runs only without a callback. loadFromSsp receives
            // cachedCallback as its callback, so if that load fails and comes back through
            // reloadAdFormatIfAllowed, this branch is skipped and SSP 13 is not tried again for
            // the same request.
            if (callback == null) {
                // The lookup floor is the larger of the two values. For example, bidFloor 0.5 and
                // f 1.2 look up at 1.2, and 1.2 also becomes loadFromSsp's floorPrice.
                val cachedCallback = adUnitInfo.getInHouseInfo(maxOf(bidFloor, adUnitInfo.f))
                if (cachedCallback != null) {
                    // The SSP under key "13" serves cached bids
                    val ssp = AdCacheManager.sspMap["13"]
                    // If key 13 is missing from sspMap, the code falls through to the retry step
                    // as though nothing were cached.
                    if (ssp != null) {
                        CrackleAdLoader.requestHelper.loadFromSsp(
                            ssp, context, adFormat, adUnitInfo, adRequestId,
                            crackleAdViewAdListener, bidFloor, awaitCompletion, onAdLoadCompleted,
                            sspsIndex, totalSsps, sspCount, maxOf(bidFloor, adUnitInfo.f),
                            crackleInAppBid, recordBid, sspSequence, retryCount, cachedCallback
                        )
                        return
                    }
                }
            }
            // Three guards: AdCacheManager.shouldCacheAd accepts the unit, nothing was returned
            // yet for this id, and the budget z is not spent. With z = 2, calls at retryCount 0
            // and 1 schedule a retry, and retryLoadAd raises the count each time. The call at
            // retryCount 2 ends the chain, so there are two retries at most.
            if (AdCacheManager.shouldCacheAd(adUnitInfo) &&
                !AdReturnTracker.isAdReturned(adRequestId) &&
                retryCount < adUnitInfo.z
            ) {
                // The delay is computed for the next attempt number, so the first retry waits
                // computeBackoffMillis(1).
                TaskRunner.runBackgroundTaskWithDelay({
                    retryLoadAd(context, adFormat, adUnitInfo, crackleAdViewAdListener, bidFloor, retryCount)
                }, CrackleAdManager.computeBackoffMillis(retryCount + 1))
            }
            // The caller is released whether or not a retry was scheduled; the scheduled load does
            // not hold this caller.
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "14")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Counts one finished SSP slot for the request. When the count reaches the number of slots
     * that were started, it clears the counter and runs loadAdWithBidFallback once for the whole
     * window. Earlier reports return without doing anything, so the fallback waits for the last
     * slot.
     */
    fun reloadAdFormatIfAllowed(
        context: Context, adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo, adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, sspsIndex: Int,
        totalSsps: Int, sspCount: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, sspSequence: String, retryCount: Int, callback: AdCallback?
    ) {
        try {
            ParallelAdCounter.incrementParallelCount(adRequestId)
            // Slots started: all sspCount entries in sequential mode, otherwise t capped by
            // sspCount. For example, t = 3 with sspCount 5 gives 3, t = 3 with sspCount 2 gives 2,
            // and t = 1 with sspCount 4 gives 4.
            val maxRequests = if (adUnitInfo.t == 1) sspCount
            else minOf(sspCount, adUnitInfo.t)
            // Equality, not >=, so only the report that brings the count to exactly maxRequests
            // triggers the fallback.
            if (ParallelAdCounter.getParallelCount(adRequestId) == maxRequests) {
                ParallelAdCounter.removeParallelCount(adRequestId)
                loadAdWithBidFallback(
                    context, adFormat, adUnitInfo, adRequestId, crackleAdViewAdListener,
                    bidFloor, awaitCompletion, onAdLoadCompleted, sspsIndex, totalSsps,
                    sspCount, crackleInAppBid, recordBid, sspSequence, retryCount, callback
                )
            }
        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "13")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Entry point of the format pipeline. The defaults give a new time-based request id and a call
     * that is not awaited. An empty format list does nothing but release the caller; the later SSP
     * steps in this helper read adFormat[0].
     */
    fun loadAd(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        crackleAdViewAdListener: CrackleAdViewAdListener? = null,
        bidFloor: Double = 0.0,
        awaitCompletion: Boolean = false,
        onAdLoadCompleted: () -> Unit = {},
        retryCount: Int = 0
    ) {
        try {
            if (adFormat.isNotEmpty()) {
                // The load is handed to FrequencyCapManager.checkFrequencyCapForLoad with two
                // action objects built from this call's arguments, and this method never calls
                // loadAdFromSspMap itself. Only the second object receives adRequestId and
                // awaitCompletion.
                FrequencyCapManager.checkFrequencyCapForLoad(
                    adUnitInfo, crackleAdViewAdListener, null, awaitCompletion, CrackleAdLoader.bidEnabled,
                    AdViewLoadRetryAction(
                        context, adFormat, adUnitInfo, crackleAdViewAdListener, bidFloor,
                        onAdLoadCompleted, retryCount
                    ),
                    AdViewLoadRetryActionHolder(
                        context, adFormat, adUnitInfo, adRequestId, crackleAdViewAdListener,
                        bidFloor, awaitCompletion, onAdLoadCompleted, retryCount
                    )
                )
                // The request is counted under adUnitInfo.b right after the hand-off, whatever the
                // check decided.
                AdStatsTracker.recordRequest(adUnitInfo.b)
                return
            }
            // Reached only when the format list is empty.
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "8")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Target of the delayed task in loadAdWithBidFallback. It restarts the whole format pipeline
     * one retry count higher, including the FrequencyCapManager hand-off and the request count in
     * loadAd.
     */
    fun retryLoadAd(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double,
        retryCount: Int
    ) {
        // A new id keeps AdReturnTracker and ParallelAdCounter state, which are keyed by id,
        // from carrying over from the failed request. awaitCompletion and onAdLoadCompleted are
        // left at their defaults.
        val newRequestId = System.currentTimeMillis().toString()
        loadAd(
            context, adFormat, adUnitInfo, newRequestId, crackleAdViewAdListener,
            bidFloor, retryCount = retryCount + 1
        )
    }

    /**
     * Native counterpart of the retry half of loadAdWithBidFallback. There is no SSP 13 lookup
     * here, only the guarded backoff retry through retryLoadAdUnit, followed by releasing an
     * awaiting caller.
     */
    fun scheduleAdRetry(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double,
        awaitCompletion: Boolean,
        onAdLoadCompleted: () -> Unit,
        retryCount: Int
    ) {
        try {
            // Same three guards as the format pipeline. retryLoadAdUnit adds one to retryCount, so
            // the chain stops once the count reaches adUnitInfo.z.
            if (AdCacheManager.shouldCacheAd(adUnitInfo) &&
                !AdReturnTracker.isAdReturned(adRequestId) &&
                retryCount < adUnitInfo.z
            ) {
                TaskRunner.runBackgroundTaskWithDelay({
                    retryLoadAdUnit(context, adUnitInfo, crackleAdViewAdListener, bidFloor, retryCount)
                }, CrackleAdManager.computeBackoffMillis(retryCount + 1))
            }

            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }

        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "7")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Counts a finished native slot in ParallelAdCounter. It runs scheduleAdRetry once, when the
     * count reaches the number of slots started for this request id.
     */
    fun reloadAdUnitIfAllowed(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double,
        awaitCompletion: Boolean,
        onAdLoadCompleted: () -> Unit,
        retryCount: Int,
        sspCount: Int
    ) {
        try {
            ParallelAdCounter.incrementParallelCount(adRequestId)
            // Same limit as the format pipeline; for example, t = 2 with sspCount 3 waits for 2
            // reports.
            val maxRequests = if (adUnitInfo.t == 1) sspCount
            else minOf(sspCount, adUnitInfo.t)
            if (ParallelAdCounter.getParallelCount(adRequestId) == maxRequests) {
                ParallelAdCounter.removeParallelCount(adRequestId)
                scheduleAdRetry(
                    context, adUnitInfo, adRequestId, crackleAdViewAdListener,
                    bidFloor, awaitCompletion, onAdLoadCompleted, retryCount
                )
            }
        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "6")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Entry point of the native pipeline. Unlike loadAd there is no format list to check. Each
     * call that does not throw hands off to FrequencyCapManager and records the request under
     * adUnitInfo.b.
     */
    fun loadAdUnit(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        crackleAdViewAdListener: CrackleAdViewAdListener? = null,
        bidFloor: Double = 0.0,
        awaitCompletion: Boolean = false,
        onAdLoadCompleted: () -> Unit = {},
        retryCount: Int = 0
    ) {
        try {
            // AdViewRetryCallback gets no request id or awaitCompletion, while AdViewErrorCallback
            // gets both.
            FrequencyCapManager.checkFrequencyCapForLoad(
                adUnitInfo, crackleAdViewAdListener, null, awaitCompletion, CrackleAdLoader.bidEnabled,
                AdViewRetryCallback(
                    context, adUnitInfo, crackleAdViewAdListener, bidFloor, onAdLoadCompleted, retryCount
                ),
                AdViewErrorCallback(
                    context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
                    awaitCompletion, onAdLoadCompleted, retryCount
                )
            )
            AdStatsTracker.recordRequest(adUnitInfo.b)
        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "1")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Starts a new native load one retry count higher under a fresh millisecond-timestamp id, so
     * counters and return status kept under the old id do not apply. The new load is not awaited.
     */
    fun retryLoadAdUnit(
        context: Context,
        adUnitInfo: AdUnitInfo,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double,
        retryCount: Int
    ) {
        val newRequestId = System.currentTimeMillis().toString()
        loadAdUnit(
            context, adUnitInfo, newRequestId, crackleAdViewAdListener,
            bidFloor, retryCount = retryCount + 1
        )
    }

    /**
     * Delayed-check target for parallel format loads. It acts only if no ad was returned for the
     * request and this request's flag was still clear, and the getAndSet marks the flag so no
     * later path acts on it.
     */
    fun retryLoadIfNotReturned(
        adRequestId: String, isAdStatusReturned: AtomicBoolean,
        context: Context, adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo, crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double, awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit,
        sspsIndex: Int, totalSsps: Int, sspCount: Int,
        crackleInAppBid: CrackleInAppBid, recordBid: Boolean,
        sspSequence: String, retryCount: Int, callback: AdCallback?
    ) {
        // Short-circuit order: when the tracker already reports a return, getAndSet is not reached
        // and the flag stays as it was.
        if (AdReturnTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(true)) return
        loadAdWithBidFallback(
            context, adFormat, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
            awaitCompletion, onAdLoadCompleted, sspsIndex, totalSsps, sspCount, crackleInAppBid,
            recordBid, sspSequence, retryCount, callback
        )
    }

    /**
     * Native twin: same guard, then scheduleAdRetry instead of the SSP 13 fallback.
     */
    fun retryAdUnitIfNotReturned(
        adRequestId: String, isAdStatusReturned: AtomicBoolean,
        context: Context, adUnitInfo: AdUnitInfo,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, retryCount: Int
    ) {
        if (AdReturnTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(true)) return
        scheduleAdRetry(
            context, adUnitInfo, adRequestId, crackleAdViewAdListener,
            bidFloor, awaitCompletion, onAdLoadCompleted, retryCount
        )
    }

    /**
     * Moves a sequential format load past the SSP named sspName. It picks one of three routes. An
     * awaiting caller with a valid bid from another network jumps to that bid's SSP. Otherwise the
     * next waterfall index is tried. After the last index, the bid winner is tried. The return and
     * flag checks must pass first.
     */
    fun retryWithNextSsp(
        isAdStatusReturned: AtomicBoolean, sspName: String, context: Context,
        adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo, adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, sspsIndex: Int,
        totalSsps: Int, sspCount: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, sspSequence: String, retryCount: Int, callback: AdCallback?
    ) {
        try {
            if (AdReturnTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(true)) return

            // When the caller is waiting, a valid bid from a different network is preferred over
            // the rest of the waterfall and is loaded at the bid's own price.
            if (awaitCompletion && crackleInAppBid.isValid() && crackleInAppBid.network != sspName) {
                val ssp = AdCacheManager.sspMap[crackleInAppBid.network]
                if (ssp != null) {
                    CrackleAdLoader.requestHelper.loadFromSsp(
                        ssp, context, adFormat, adUnitInfo, adRequestId,
                        crackleAdViewAdListener, bidFloor, true,
                        onAdLoadCompleted, sspsIndex, totalSsps,
                        sspCount, crackleInAppBid.price, crackleInAppBid, recordBid,
                        sspSequence, retryCount, callback
                    )
                    return
                }
            } else if (sspsIndex < totalSsps - 1) {
                // Restarts the SSP-map step at the next index, with attempt reset to 0, the bid
                // passed through expireBidFor for the failed SSP, and internalError as the carried
                // error. With totalSsps 3, index 0 moves to 1 and index 1 moves to 2, while index
                // 2 falls to the bid branch.
                loadAdFromSspMap(
                    context, adFormat, adUnitInfo, adRequestId,
                    crackleAdViewAdListener, bidFloor, awaitCompletion, onAdLoadCompleted, 0,
                    sspsIndex + 1, crackleInAppBid.expireBidFor(sspName), recordBid,
                    AdErrors.internalError, retryCount
                )
                return
            } else if (crackleInAppBid.isValid() && crackleInAppBid.network != sspName) {
                // The waterfall is used up, so the bid winner's SSP gets the request at the bid
                // price, keeping the current index and totals.
                val ssp = AdCacheManager.sspMap[crackleInAppBid.network]
                if (ssp != null) {
                    CrackleAdLoader.requestHelper.loadFromSsp(
                        ssp, context, adFormat, adUnitInfo, adRequestId,
                        crackleAdViewAdListener, bidFloor, awaitCompletion,
                        onAdLoadCompleted, sspsIndex, totalSsps,
                        sspCount, crackleInAppBid.price, crackleInAppBid, recordBid,
                        sspSequence, retryCount, callback
                    )
                    return
                }
            }
        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "12")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Native twin of retryWithNextSsp with the same three routes, calling loadAdUnitFromSsp and
     * loadAdUnitFromSspMap.
     */
    fun retryAdUnitWithNextSsp(
        isAdStatusReturned: AtomicBoolean, sspName: String, context: Context,
        adUnitInfo: AdUnitInfo, adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, sspsIndex: Int,
        totalSsps: Int, sspCount: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, sspSequence: String, retryCount: Int
    ) {
        try {
            if (AdReturnTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(true)) return

            if (awaitCompletion && crackleInAppBid.isValid() && crackleInAppBid.network != sspName) {
                val ssp = AdCacheManager.sspMap[crackleInAppBid.network]
                if (ssp != null) {
                    CrackleAdLoader.requestHelper.loadAdUnitFromSsp(
                        ssp, context, adUnitInfo, adRequestId,
                        crackleAdViewAdListener, bidFloor, true,
                        onAdLoadCompleted, sspsIndex, totalSsps,
                        sspCount, crackleInAppBid.price, crackleInAppBid, recordBid,
                        sspSequence, retryCount
                    )
                    return
                }
            } else if (sspsIndex < totalSsps - 1) {
                // Going back through the SSP-map step means the SSP list is filtered, priced and
                // ordered again before the next index is read.
                loadAdUnitFromSspMap(
                    context, adUnitInfo, adRequestId, crackleAdViewAdListener,
                    bidFloor, awaitCompletion, onAdLoadCompleted, 0,
                    sspsIndex + 1, crackleInAppBid.expireBidFor(sspName), recordBid,
                    AdErrors.internalError, retryCount
                )
                return
            } else if (crackleInAppBid.isValid() && crackleInAppBid.network != sspName) {
                val ssp = AdCacheManager.sspMap[crackleInAppBid.network]
                if (ssp != null) {
                    CrackleAdLoader.requestHelper.loadAdUnitFromSsp(
                        ssp, context, adUnitInfo, adRequestId,
                        crackleAdViewAdListener, bidFloor, awaitCompletion,
                        onAdLoadCompleted, sspsIndex, totalSsps,
                        sspCount, crackleInAppBid.price, crackleInAppBid, recordBid,
                        sspSequence, retryCount
                    )
                    return
                }
            }
        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "5")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Delayed-check target for sequential format loads. It passes every argument unchanged to
     * retryWithNextSsp on CrackleAdLoader.requestHelper.
     */
    fun retryWithOtherSsp(
        isAdStatusReturned: AtomicBoolean, sspName: String, context: Context,
        adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo, adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, sspsIndex: Int,
        totalSsps: Int, sspCount: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, sspSequence: String, retryCount: Int,
        callback: AdCallback?
    ) {
        CrackleAdLoader.requestHelper.retryWithNextSsp(
            isAdStatusReturned, sspName, context, adFormat, adUnitInfo,
            adRequestId, crackleAdViewAdListener, bidFloor, awaitCompletion,
            onAdLoadCompleted, sspsIndex, totalSsps, sspCount,
            crackleInAppBid, recordBid, sspSequence, retryCount, callback
        )
    }

    /**
     * Same delegation for the native pipeline, to retryAdUnitWithNextSsp.
     */
    fun retryAdUnitWithOtherSsp(
        isAdStatusReturned: AtomicBoolean, sspName: String, context: Context,
        adUnitInfo: AdUnitInfo, adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, sspsIndex: Int,
        totalSsps: Int, sspCount: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, sspSequence: String, retryCount: Int
    ) {
        CrackleAdLoader.requestHelper.retryAdUnitWithNextSsp(
            isAdStatusReturned, sspName, context, adUnitInfo, adRequestId,
            crackleAdViewAdListener, bidFloor, awaitCompletion, onAdLoadCompleted,
            sspsIndex, totalSsps, sspCount, crackleInAppBid,
            recordBid, sspSequence, retryCount
        )
    }

    /**
     * Second pass of the SSP-map step after no SSP survived filtering. attempt grows by one, so a
     * second empty result goes to the fallback instead of retrying again.
     */
    fun retryLoadAfterError(
        context: Context, adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo,
        adRequestId: String, crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double, awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit,
        attempt: Int, sspsIndex: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, adsError: AdsError, retryCount: Int
    ) {
        loadAdFromSspMap(
            context, adFormat, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
            awaitCompletion, onAdLoadCompleted, attempt + 1, sspsIndex, crackleInAppBid,
            recordBid, adsError, retryCount
        )
    }

    /**
     * Native twin: the raised attempt sends a second empty result to scheduleAdRetry.
     */
    fun retryAdUnitLoadAfterError(
        context: Context, adUnitInfo: AdUnitInfo,
        adRequestId: String, crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double, awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit,
        attempt: Int, sspsIndex: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, adsError: AdsError, retryCount: Int
    ) {
        loadAdUnitFromSspMap(
            context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
            awaitCompletion, onAdLoadCompleted, attempt + 1, sspsIndex, crackleInAppBid,
            recordBid, adsError, retryCount
        )
    }

    /**
     * Chooses which SSPs serve a format request and starts them. SSPs are narrowed in four steps:
     * listed in adUnitInfo.sspNames, able to serve adFormat[0] or to bid, having a floor-price ad
     * unit at the effective floor, and not frequency-capped. The survivors go either to a parallel
     * pre-bid or to a priced waterfall, and a window of t entries from sspsIndex is loaded.
     */
    fun loadAdFromSspMap(
        context: Context, adFormat: List<AdFormat2>, adUnitInfo: AdUnitInfo,
        adRequestId: String, crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double, awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit,
        attempt: Int, sspsIndex: Int, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, adsError: AdsError, retryCount: Int
    ) {
        try {
            // The cached-bid SSP "13" never takes part in the waterfall
            val configuredSsps = AdCacheManager.sspMap.entries.filter {
                adUnitInfo.sspNames.contains(it.key) && it.key != "13"
            }
            // Only the first format decides support; an SSP that can bid passes even if it cannot
            // serve that format.
            val filteredSsps = configuredSsps.filter {
                it.value.isBannerAdSupported(adFormat[0]) || it.value.isBidSupported
            }
            val supportedSspsWithKeys = filteredSsps.filter {
                // The effective floor is the largest of bidFloor, the bid price and f; for
                // example, 0.4, 0.9 and 0.6 give 0.9.
                val effectiveFloor = maxOf(bidFloor, maxOf(crackleInAppBid.price, adUnitInfo.f))
                adUnitInfo.hasFloorPriceAdUnit(context, it.value, effectiveFloor)
            }
            val activeSspsWithKeys = supportedSspsWithKeys.filter {
                !FreqCapTracker.isFreqCapped(it.key, adUnitInfo)
            }

            // No SSP left: rerun the whole selection once after 200 ms, then hand the request to
            // the fallback.
            if (activeSspsWithKeys.isEmpty()) {
                if (attempt < 1) {
                    TaskRunner.runBackgroundTaskWithDelay({
                        retryLoadAfterError(
                            context, adFormat, adUnitInfo,
                            adRequestId, crackleAdViewAdListener, bidFloor,
                            awaitCompletion, onAdLoadCompleted, attempt, sspsIndex,
                            crackleInAppBid, recordBid, adsError, retryCount
                        )
                    }, 200L)
                } else {
                    // The fallback gets zero totals, an empty sequence and no callback, so it may
                    // still try the in-house SSP 13 load.
                    loadAdWithBidFallback(
                        context, adFormat, adUnitInfo,
                        adRequestId, crackleAdViewAdListener, bidFloor,
                        awaitCompletion, onAdLoadCompleted, sspsIndex, 0,
                        0, crackleInAppBid, recordBid, "", retryCount, null
                    )
                }
                return
            }

            // The pre-bid runs only in sequential mode and only when recordBid is false.
            // Otherwise, or when no active SSP can bid, the waterfall below is used.
            if (adUnitInfo.t == 1 && !recordBid) {
                // Parallel pre-bid across the bid-supported SSPs
                val bidSsps = activeSspsWithKeys.filter { it.value.isBidSupported }
                    .map { it.value }.toMutableList()

                if (bidSsps.isNotEmpty()) {
                    // Bidding SSPs are ranked with an empty request id here, while the waterfall
                    // call below passes adRequestId.
                    val bidResults = BidPriceCalculator.sortSspSelection(
                        bidSsps,
                        adUnitInfo,
                        "",
                        crackleInAppBid,
                        bidFloor
                    )

                    // The pre-bid outcome is left entirely to the two handler objects, which
                    // receive attempt and sspsIndex with the request context; this method loads no
                    // SSP itself on this path.
                    MaxBidHelper.requestMaxBids(
                        context,
                        bidResults,
                        adFormat,
                        adUnitInfo,
                        awaitCompletion,
                        AdViewLoadErrorRetry(
                            context, adFormat, adUnitInfo, adRequestId, crackleAdViewAdListener,
                            bidFloor, awaitCompletion, onAdLoadCompleted, attempt, sspsIndex,
                            crackleInAppBid, retryCount
                        ),
                        AdViewLoadSuccessHandler(
                            context, adFormat, adUnitInfo, adRequestId, crackleAdViewAdListener,
                            bidFloor, awaitCompletion, onAdLoadCompleted, attempt, sspsIndex,
                            adsError, retryCount
                        )
                    )
                    return
                }
            }

            // In sequential mode, SSPs that can bid are left out of the waterfall and appear only
            // in the pre-bid above and, by name, in the sequence string. In parallel mode every
            // active SSP is a waterfall entry.
            val sspsToLoad = if (adUnitInfo.t == 1) {
                activeSspsWithKeys.filter { !it.value.isBidSupported }.map { it.value }.toMutableList()
            } else {
                activeSspsWithKeys.map { it.value }.toMutableList()
            }
            // The returned order is the order in which the waterfall is tried, since the index
            // logic below reads entries by position.
            val preBidSspsWithPrices = BidPriceCalculator.sortSspSelection(
                sspsToLoad,
                adUnitInfo,
                adRequestId,
                crackleInAppBid,
                bidFloor
            )

            // Names are joined with no separator. For example, winner A, waterfall B then C, and
            // bidders A and D give "ABCD", because the winner is not repeated among the bidders.
            val sspSequence = if (adUnitInfo.t == 1) {
                val bidValidSsps = activeSspsWithKeys.filter {
                    it.value.isBidSupported && it.value.name != crackleInAppBid.network
                }.map { it.value }.toMutableList()

                buildString {
                    append(crackleInAppBid.network)
                    preBidSspsWithPrices.forEach { append(it.ssp.name) }
                    bidValidSsps.forEach { append(it.name) }
                }
            } else {
                // sortedWith makes a reordered copy only for the string; loading still follows
                // preBidSspsWithPrices in its own order.
                preBidSspsWithPrices.sortedWith(SspComparator()).joinToString("") { it.ssp.name }
            }

            // A non-empty winner name adds one slot for the bid SSP when it is not in the waterfall.
            // For example, three waterfall SSPs plus a winner give 4.
            val sspCount = preBidSspsWithPrices.size + (if (crackleInAppBid.network.length > 0 && preBidSspsWithPrices.none { it.ssp.name == crackleInAppBid.network }) 1 else 0)

            // An index past the end means every waterfall entry has already had its turn.
            if (sspsIndex >= preBidSspsWithPrices.size) {
                if (crackleInAppBid.isValid()) {
                    // The winner must still be among the active SSPs, matched by map key; a winner
                    // that was filtered out or capped goes to the fallback instead.
                    val sourceSsp = activeSspsWithKeys.firstOrNull { it.key == crackleInAppBid.network }?.value
                    if (sourceSsp != null) {
                        CrackleAdLoader.requestHelper.loadFromSsp(
                            sourceSsp, context, adFormat,
                            adUnitInfo, adRequestId, crackleAdViewAdListener,
                            bidFloor, awaitCompletion, onAdLoadCompleted,
                            sspsIndex, preBidSspsWithPrices.size, sspCount,
                            crackleInAppBid.price, crackleInAppBid, recordBid,
                            sspSequence, retryCount, null
                        )
                        return
                    }
                }
                // Here the fallback keeps the real totals and sspCount but gets an empty sequence
                // and no callback.
                loadAdWithBidFallback(
                    context, adFormat, adUnitInfo, adRequestId,
                    crackleAdViewAdListener, bidFloor, awaitCompletion,
                    onAdLoadCompleted, sspsIndex, preBidSspsWithPrices.size,
                    sspCount, crackleInAppBid, recordBid,
                    "", retryCount, null
                )
                return
            }
            // Loads t consecutive entries starting at sspsIndex; getOrNull skips indices past the
            // end. With t = 3, sspsIndex 0 and two entries, only indices 0 and 1 load. Sequential
            // mode (t = 1) loads exactly the entry at sspsIndex.
            val lastIndex = adUnitInfo.t + sspsIndex
            for (i in sspsIndex until lastIndex) {
                val entry = preBidSspsWithPrices.getOrNull(i)
                if (entry != null) {
                    // Each load gets its own index i but shares the request id, sequence and
                    // sspCount with the other loads in the window.
                    CrackleAdLoader.requestHelper.loadFromSsp(
                        entry.ssp, context, adFormat,
                        adUnitInfo, adRequestId, crackleAdViewAdListener,
                        bidFloor, awaitCompletion, onAdLoadCompleted,
                        i, preBidSspsWithPrices.size, sspCount,
                        entry.floorPrice, crackleInAppBid, recordBid, sspSequence, retryCount, null
                    )
                }
            }
        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "9")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Native counterpart of loadAdFromSspMap with the same filtering, pre-bid, sequence and window
     * logic. Support is judged by isNativeAdSupported and the pre-bid uses format N only. Each
     * dead end goes to scheduleAdRetry instead of loadAdWithBidFallback.
     */
    fun loadAdUnitFromSspMap(
        context: Context, adUnitInfo: AdUnitInfo, adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, attempt: Int,
        sspsIndex: Int, crackleInAppBid: CrackleInAppBid, recordBid: Boolean,
        adsError: AdsError, retryCount: Int
    ) {
        try {
            // The cached-bid SSP "13" never takes part in the waterfall
            val configuredSsps = AdCacheManager.sspMap.entries.filter {
                adUnitInfo.sspNames.contains(it.key) && it.key != "13"
            }
            val filteredSsps = configuredSsps.filter {
                it.value.isNativeAdSupported || it.value.isBidSupported
            }
            val supportedSspsWithKeys = filteredSsps.filter {
                val effectiveFloor = maxOf(bidFloor, maxOf(crackleInAppBid.price, adUnitInfo.f))
                adUnitInfo.hasFloorPriceAdUnit(context, it.value, effectiveFloor)
            }
            val activeSspsWithKeys = supportedSspsWithKeys.filter {
                !FreqCapTracker.isFreqCapped(it.key, adUnitInfo)
            }

            // Empty after filtering: one delayed second pass at 200 ms, then scheduleAdRetry.
            if (activeSspsWithKeys.isEmpty()) {
                if (attempt < 1) {
                    TaskRunner.runBackgroundTaskWithDelay({
                        retryAdUnitLoadAfterError(
                            context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
                            awaitCompletion, onAdLoadCompleted, attempt, sspsIndex,
                            crackleInAppBid, recordBid, adsError, retryCount
                        )
                    }, 200L)
                } else {
                    scheduleAdRetry(
                        context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
                        awaitCompletion, onAdLoadCompleted, retryCount
                    )
                }
                return
            }

            if (adUnitInfo.t == 1 && !recordBid) {
                // Parallel pre-bid across the bid-supported SSPs
                val bidSsps = activeSspsWithKeys.filter { it.value.isBidSupported }
                    .map { it.value }.toMutableList()

                if (bidSsps.isNotEmpty()) {
                    val bidResults = BidPriceCalculator.sortSspSelection(
                        bidSsps,
                        adUnitInfo,
                        "",
                        crackleInAppBid,
                        bidFloor
                    )
                    // The pre-bid asks only for native format N.
                    val nativeFormats = listOf(AdFormat2.N)
                    val successHandler = AdLoadErrorLambda(
                        context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
                        awaitCompletion, onAdLoadCompleted, attempt, sspsIndex, crackleInAppBid, retryCount
                    )
                    val failureHandler = NativeMaxBidFailureHandler(
                        context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
                        awaitCompletion, onAdLoadCompleted, attempt, sspsIndex, adsError, retryCount
                    )
                    // The two handlers sit in the same argument positions as in the format
                    // pipeline's pre-bid call.
                    MaxBidHelper.requestMaxBids(
                        context, bidResults, nativeFormats, adUnitInfo, awaitCompletion,
                        successHandler, failureHandler
                    )
                    return
                }
            }

            val sspsToLoad = if (adUnitInfo.t == 1) {
                activeSspsWithKeys.filter { !it.value.isBidSupported }.map { it.value }.toMutableList()
            } else {
                activeSspsWithKeys.map { it.value }.toMutableList()
            }
            val preBidSspsWithPrices = BidPriceCalculator.sortSspSelection(
                sspsToLoad,
                adUnitInfo,
                adRequestId,
                crackleInAppBid,
                bidFloor
            )

            val sspSequence = if (adUnitInfo.t == 1) {
                val bidValidSsps = activeSspsWithKeys.filter {
                    it.value.isBidSupported && it.value.name != crackleInAppBid.network
                }.map { it.value }.toMutableList()

                buildString {
                    append(crackleInAppBid.network)
                    preBidSspsWithPrices.forEach { append(it.ssp.name) }
                    bidValidSsps.forEach { append(it.name) }
                }
            } else {
                preBidSspsWithPrices.sortedWith(SspComparator()).joinToString("") { it.ssp.name }
            }

            // sspCount counts the waterfall plus one slot for the in-app bid winner when one is
            // named and not in the waterfall.
            val sspCount = preBidSspsWithPrices.size + (if (crackleInAppBid.network.length > 0 && preBidSspsWithPrices.none { it.ssp.name == crackleInAppBid.network }) 1 else 0)

            // Past the waterfall end: try the active bid winner, otherwise schedule a backoff
            // retry.
            if (sspsIndex >= preBidSspsWithPrices.size) {
                if (crackleInAppBid.isValid()) {
                    val sourceSsp = activeSspsWithKeys.firstOrNull { it.key == crackleInAppBid.network }?.value
                    if (sourceSsp != null) {
                        CrackleAdLoader.requestHelper.loadAdUnitFromSsp(
                            sourceSsp, context, adUnitInfo, adRequestId, crackleAdViewAdListener,
                            bidFloor, awaitCompletion, onAdLoadCompleted,
                            sspsIndex, preBidSspsWithPrices.size, sspCount,
                            crackleInAppBid.price, crackleInAppBid, recordBid,
                            sspSequence, retryCount
                        )
                        return
                    }
                }
                scheduleAdRetry(
                    context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
                    awaitCompletion, onAdLoadCompleted, retryCount
                )
                return
            }
            // Window of t entries from sspsIndex, with indices past the end skipped, as in the
            // format pipeline.
            val lastIndex = adUnitInfo.t + sspsIndex
            for (i in sspsIndex until lastIndex) {
                val entry = preBidSspsWithPrices.getOrNull(i)
                if (entry != null) {
                    CrackleAdLoader.requestHelper.loadAdUnitFromSsp(
                        entry.ssp, context, adUnitInfo, adRequestId, crackleAdViewAdListener,
                        bidFloor, awaitCompletion, onAdLoadCompleted,
                        i, preBidSspsWithPrices.size, sspCount,
                        entry.floorPrice, crackleInAppBid, recordBid, sspSequence, retryCount
                    )
                }
            }

        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "2")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Starts one format load on one SSP. It first resolves the ad-unit string, then checks the SSP
     * against the memory-aware list for adFormat[0]. An eligible bidding SSP in parallel mode goes
     * through a single-SSP max-bid, and other eligible SSPs load directly. An ineligible SSP
     * counts as a finished slot and, in sequential mode, also moves the waterfall on.
     */
    fun loadFromSsp(
        ssp: SSP, context: Context, adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo, adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?, bidFloor: Double,
        awaitCompletion: Boolean, onAdLoadCompleted: () -> Unit, sspsIndex: Int,
        totalSsps: Int, sspCount: Int, floorPrice: Double,
        crackleInAppBid: CrackleInAppBid, recordBid: Boolean,
        sspSequence: String, retryCount: Int, callback: AdCallback?
    ) {
        try {
            // In sequential mode the bid winner uses the bid's own fallbackAdUnit; every other SSP
            // looks up its ad unit at floorPrice.
            val floorPriceConfig = if (crackleInAppBid.network == ssp.name && adUnitInfo.t == 1) {
                crackleInAppBid.fallbackAdUnit
            } else {
                adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.name, floorPrice)
            }
            // pair.second gates the load by SSP name, and pair.first is passed down as the sspList
            // for the reporting bundle.
            val pair = context.getSspListWithMemory(adFormat[0])
            // With a callback, an empty ad-unit string is accepted, because callback.c replaces it
            // before the direct load.
            if (pair.second.contains(ssp.name) && (floorPriceConfig.length > 0 || callback != null)) {
                // In sequential mode, bidding SSPs skip this single-SSP bid and load directly, so
                // the bid winner goes straight to the unified load.
                if (ssp.isBidSupported && adUnitInfo.t != 1) {
                    // The listener, and with it the delayed check from buildAdRequest, is set up
                    // before requestMaxBids is called.
                    buildAdRequest(
                        ssp.name, context, adFormat, adUnitInfo, adRequestId,
                        crackleAdViewAdListener, bidFloor, awaitCompletion,
                        onAdLoadCompleted, sspsIndex, totalSsps, sspCount,
                        crackleInAppBid, recordBid, sspSequence, retryCount,
                        System.currentTimeMillis(), callback
                    )

                    // The bid covers only this SSP at this floor; both handlers receive the full
                    // position data of this slot.
                    MaxBidHelper.requestMaxBids(
                        context,
                        listOf(SspFloorPrice(ssp, floorPrice)),
                        adFormat,
                        adUnitInfo,
                        awaitCompletion,
                        AdLoadFailureHandler(
                            context, adFormat, adUnitInfo, adRequestId, crackleAdViewAdListener,
                            bidFloor, awaitCompletion, onAdLoadCompleted, sspsIndex, totalSsps,
                            sspCount, crackleInAppBid, recordBid, sspSequence, retryCount, callback
                        ),
                        AdLoadSuccessHandler(
                            pair, ssp, context, adUnitInfo, adFormat, adRequestId,
                            crackleAdViewAdListener, bidFloor, awaitCompletion, onAdLoadCompleted,
                            sspsIndex, totalSsps, sspCount, recordBid, sspSequence, retryCount, callback
                        )
                    )
                    return
                }
                // When a callback is present, its c value wins over the looked-up string; on the
                // SSP 13 path that is the in-house entry's c.
                val effectiveFloorConfig = callback?.c ?: floorPriceConfig
                // The last argument is !isBidSupported, so FreqCapTracker records loads only for
                // SSPs that cannot bid.
                loadUnifiedAdFromSsp(
                    ssp,
                    context,
                    adUnitInfo,
                    adFormat,
                    adRequestId,
                    crackleAdViewAdListener,
                    bidFloor,
                    awaitCompletion,
                    onAdLoadCompleted,
                    sspsIndex,
                    totalSsps,
                    sspCount,
                    recordBid,
                    sspSequence,
                    retryCount,
                    callback,
                    effectiveFloorConfig,
                    floorPrice,
                    crackleInAppBid,
                    pair.first,
                    !ssp.isBidSupported
                )
                return
            }
            // Sequential mode advances with a fresh flag, so only AdReturnTracker can stop the
            // advance here.
            if (adUnitInfo.t == 1) {
                retryWithNextSsp(
                    AtomicBoolean(false), ssp.name, context, adFormat, adUnitInfo,
                    adRequestId, crackleAdViewAdListener, bidFloor, awaitCompletion,
                    onAdLoadCompleted, sspsIndex, totalSsps, sspCount,
                    crackleInAppBid, recordBid, sspSequence, retryCount, callback
                )
            }
            // Runs in both modes after the optional advance, so an ineligible SSP also counts
            // towards this request's parallel total.
            reloadAdFormatIfAllowed(
                context, adFormat, adUnitInfo, adRequestId, crackleAdViewAdListener,
                bidFloor, awaitCompletion, onAdLoadCompleted, sspsIndex, totalSsps,
                sspCount, crackleInAppBid, recordBid, sspSequence, retryCount, callback
            )

        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "10")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Native twin of loadFromSsp. It takes no callback, so an empty ad-unit string makes the SSP
     * ineligible, and the memory list is taken for format N.
     */
    fun loadAdUnitFromSsp(
        ssp: SSP, context: Context, adUnitInfo: AdUnitInfo,
        adRequestId: String, crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double, awaitCompletion: Boolean,
        onAdLoadCompleted: () -> Unit, sspsIndex: Int, totalSsps: Int,
        sspCount: Int, floorPrice: Double, crackleInAppBid: CrackleInAppBid,
        recordBid: Boolean, sspSequence: String, retryCount: Int
    ) {
        try {
            val floorPriceConfig = if (crackleInAppBid.network == ssp.name && adUnitInfo.t == 1) {
                crackleInAppBid.fallbackAdUnit
            } else {
                adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.name, floorPrice)
            }
            val nativeFormat = AdFormat2.N
            val pair = context.getSspListWithMemory(nativeFormat)
            if (pair.second.contains(ssp.name) && floorPriceConfig.length > 0) {
                if (ssp.isBidSupported && adUnitInfo.t != 1) {
                    // Built before the bid, like its format twin, so any delayed check is armed
                    // first.
                    buildSingleAdRequest(
                        ssp.name, context, adUnitInfo, adRequestId,
                        crackleAdViewAdListener, bidFloor, awaitCompletion,
                        onAdLoadCompleted, sspsIndex, totalSsps, sspCount,
                        crackleInAppBid, recordBid, sspSequence, retryCount, System.currentTimeMillis()
                    )

                    MaxBidHelper.requestMaxBids(
                        context,
                        listOf(SspFloorPrice(ssp, floorPrice)),
                        listOf(nativeFormat),
                        adUnitInfo,
                        awaitCompletion,
                        AdViewReloadOnErrorAction(
                            context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
                            awaitCompletion, onAdLoadCompleted, retryCount, sspCount
                        ),
                        AdViewResultAction(
                            pair, ssp, context, adUnitInfo, adRequestId, crackleAdViewAdListener,
                            bidFloor, awaitCompletion, onAdLoadCompleted, sspsIndex, totalSsps,
                            sspCount, recordBid, sspSequence, retryCount
                        )
                    )
                    return
                }
                // Direct native load; frequency-cap tracking again applies only to SSPs that
                // cannot bid.
                loadNativeAdFromSsp(
                    ssp, context, adUnitInfo, adRequestId,
                    crackleAdViewAdListener, bidFloor, awaitCompletion,
                    onAdLoadCompleted, sspsIndex, totalSsps, sspCount,
                    recordBid, sspSequence, retryCount,
                    floorPriceConfig, floorPrice, crackleInAppBid,
                    pair.first,
                    !ssp.isBidSupported
                )
                return
            }
            // Ineligible in sequential mode: move on with a fresh flag, then count the slot
            // through reloadAdUnitIfAllowed.
            if (adUnitInfo.t == 1) {
                retryAdUnitWithNextSsp(
                    AtomicBoolean(false), ssp.name, context, adUnitInfo,
                    adRequestId, crackleAdViewAdListener, bidFloor, awaitCompletion,
                    onAdLoadCompleted, sspsIndex, totalSsps, sspCount,
                    crackleInAppBid, recordBid, sspSequence, retryCount
                )
            }
            reloadAdUnitIfAllowed(
                context, adUnitInfo, adRequestId, crackleAdViewAdListener, bidFloor,
                awaitCompletion, onAdLoadCompleted, retryCount, sspCount
            )

        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "3")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Loads a unified ad from the given SSP and records the SSP request.
     */
    fun loadUnifiedAdFromSsp(
        ssp: SSP,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adFormat: List<AdFormat2>,
        adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double,
        awaitCompletion: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspsIndex: Int,
        totalSsps: Int,
        sspCount: Int,
        recordBid: Boolean,
        sspSequence: String,
        retryCount: Int,
        callback: AdCallback?,
        floorPriceConfig: String,
        floorPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        sspList: List<String>,
        enableFreqCapTracker: Boolean
    ) {
        try {
            var unifiedFormats: List<AdFormat2> = adFormat
            // Rebuilding happens only when u is false. AU alone keeps its w and t values, and
            // formats other than U, LU and AU pass through as they are.
            if (!adUnitInfo.u) {
                // Rebuild the formats with their default parameters
                unifiedFormats = adFormat.map {
                    when (it) {
                        is AdFormat2.U -> AdFormat2.U()
                        is AdFormat2.LU -> AdFormat2.LU()
                        is AdFormat2.AU -> AdFormat2.AU(it.w, it.t)
                        else -> it
                    }
                }
            }
            // The listener is built from the original adFormat, not the rebuilt list, and arms the
            // delayed check described in buildAdRequest.
            val adRequestData = buildAdRequest(
                ssp.name, context, adFormat, adUnitInfo, adRequestId,
                crackleAdViewAdListener, bidFloor, awaitCompletion,
                onAdLoadCompleted, sspsIndex, totalSsps, sspCount,
                crackleInAppBid, recordBid, sspSequence, retryCount,
                System.currentTimeMillis(), callback
            )

            // Each SSP call gets a new failure reporter and price action bound to this SSP and
            // unit.
            val adRequestCallback = SspLoadFailureReporter(context, adUnitInfo, ssp, callback)

            val unifiedAdLoadCallback = SspPriceReportAction(adUnitInfo, ssp)

            // With a callback, the six values d, e, f, l, m and n are passed in that order;
            // otherwise the bid's payload is used.
            val creativeSizes = if (callback != null) {
                listOf(callback.d, callback.e, callback.f, callback.l, callback.m, callback.n)
            } else {
                crackleInAppBid.payload
            }

            // Add-on ad units are looked up only when the SSP supports them for the first format;
            // otherwise an empty map is passed.
            val addOnAdUnits = if (ssp.isAddOnAdUnitIdSupported(adFormat[0]))
                adUnitInfo.getAddOnAdUnits(context, ssp, floorPrice)
            else emptyMap()

            val timeoutMs = adUnitInfo.aq
            // The bundle is built from the ad-unit string, the unit id, bidFloor, the sequence,
            // awaitCompletion and the memory list for this load.
            val requestParams = AdCacheManager.buildReportingBundle(
                context, ssp, floorPriceConfig, adUnitInfo.adUnitId, bidFloor, sspSequence, awaitCompletion, sspList
            )
            val adLoadBatchEnabled = adUnitInfo.v
            val isNormalBannerAdCall = AdCacheLookup.isNormalBannerAdCallForBanner(adUnitInfo, ssp.name)
            val adUnitKey = adUnitInfo.b
            // Label of the first sspConfigs entry with this SSP's name, or an empty string when
            // none matches.
            val sspAdId = adUnitInfo.sspConfigs.firstOrNull { it.name == ssp.name }?.label ?: ""
            // The SSP's time comes from sspDurations at its index in sspNames (0 when absent);
            // bidding SSPs get three quarters of it.
            val sspDuration = adUnitInfo.sspDurations.getOrNull(adUnitInfo.sspNames.indexOf(ssp.name)) ?: 0L
            // Tracking and stats below run only after loadUnifiedAd returns normally; if it
            // throws, neither FreqCapTracker nor AdStatsTracker records the request.
            ssp.loadUnifiedAd(
                context,
                floorPriceConfig,
                unifiedFormats,
                adRequestData,
                adRequestCallback,
                unifiedAdLoadCallback,
                floorPrice,
                creativeSizes,
                addOnAdUnits,
                timeoutMs,
                adUnitInfo.cacheDelay,
                requestParams,
                adLoadBatchEnabled,
                if (ssp.isBidSupported()) (sspDuration * 0.75).toLong() else sspDuration,
                isNormalBannerAdCall,
                adUnitKey,
                sspAdId,
                adRequestId,
                false,
                false
            )

            if (enableFreqCapTracker) {
                FreqCapTracker.recordLoad(ssp.name, adUnitInfo)
            }
            // Counted per SSP under adUnitInfo.b, together with awaitCompletion.
            AdStatsTracker.recordSspRequest(adUnitInfo.b, ssp.name, awaitCompletion)

        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "10F")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }

    /**
     * Loads a native ad from the given SSP and records the SSP request.
     */
    fun loadNativeAdFromSsp(
        ssp: SSP,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        bidFloor: Double,
        awaitCompletion: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspsIndex: Int,
        totalSsps: Int,
        sspCount: Int,
        recordBid: Boolean,
        sspSequence: String,
        retryCount: Int,
        floorPriceConfig: String,
        floorPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        sspList: List<String>,
        enableFreqCapTracker: Boolean
    ) {
        // The native load follows loadUnifiedAdFromSsp, minus format rebuilding, add-on units, the
        // SSP label and callback values.
        try {
            val adRequestData = buildSingleAdRequest(
                ssp.name, context, adUnitInfo, adRequestId,
                crackleAdViewAdListener, bidFloor, awaitCompletion,
                onAdLoadCompleted, sspsIndex, totalSsps, sspCount,
                crackleInAppBid, recordBid, sspSequence, retryCount,
                System.currentTimeMillis()
            )

            // The SSP time is computed inline. A duration of 4000 becomes 3000 for an SSP that can
            // bid and stays 4000 otherwise. An SSP missing from sspNames gives index -1, so
            // getOrNull yields null and 0 is passed.
            ssp.loadNativeAd(
                context,
                floorPriceConfig,
                adRequestData,
                SspLoadFailureReporter(context, adUnitInfo, ssp, null),
                SspPriceReportAction(adUnitInfo, ssp),
                floorPrice,
                crackleInAppBid.payload,
                adUnitInfo.aq,
                adUnitInfo.cacheDelay,
                AdCacheManager.buildReportingBundle(
                    context, ssp, floorPriceConfig, adUnitInfo.adUnitId, bidFloor, sspSequence, awaitCompletion, sspList
                ),
                adUnitInfo.v,
                adUnitInfo.sspDurations.getOrNull(adUnitInfo.sspNames.indexOf(ssp.name))
                    ?.let { if (ssp.isBidSupported()) (it * 0.75).toLong() else it } ?: 0L,
                adUnitInfo.b,
                adRequestId,
                false,
                false
            )

            // As in the unified path, tracking happens only after a normal return from
            // loadNativeAd.
            if (enableFreqCapTracker) {
                FreqCapTracker.recordLoad(ssp.name, adUnitInfo)
            }
            AdStatsTracker.recordSspRequest(adUnitInfo.b, ssp.name, awaitCompletion)

        } catch (error: Throwable) {
            val trace = error.stackTraceToString()
            ErrorLogger.reportError(trace, "CrackleAdLoader_static_Function", "3F")
            if (awaitCompletion) {
                onAdLoadCompleted.invoke()
            }
        }
    }
}
