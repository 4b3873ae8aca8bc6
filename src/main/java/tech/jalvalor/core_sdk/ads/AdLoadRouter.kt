/*
 * Loads native and unified ads by walking a waterfall of SSPs taken from AdCacheManager.sspMap. A
 * load entry point goes through AdLoadGate. The selection step filters and orders the eligible
 * SSPs. A per-SSP step then resolves an ad unit id and either requests a bid first or sends the ad
 * request with a freshly built listener. When an SSP finishes without an ad, a timeout task or
 * onNativeSspFinished/onUnifiedSspFinished moves to the next index or to the in-app bid SSP, while
 * the checkWaterfallDone methods count finished requests per adRequestId in ParallelAdCounter.
 * When nothing is left, the waterfallExhausted methods schedule a delayed retry with a new request
 * id. Each method catches Throwable, reports it with its own code and, when preloading, calls
 * onAdLoadCompleted.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.isNativeAdSupported
import tech.jalvalor.core_sdk.ssp.isBidSupported
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdLoadGate
import tech.jalvalor.core_sdk.core.AdLoadTracker
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.BidRequestManager
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.RetryTask
import tech.jalvalor.core_sdk.core.SspBid
import tech.jalvalor.core_sdk.core.SspFreqCap
import tech.jalvalor.core_sdk.core.buildCustomTargeting
import tech.jalvalor.core_sdk.core.buildSspWaterfall
import tech.jalvalor.core_sdk.core.excluding
import tech.jalvalor.core_sdk.core.findAdConfig
import tech.jalvalor.core_sdk.core.getSspAdUnitId
import tech.jalvalor.core_sdk.core.getSspSupport
import tech.jalvalor.core_sdk.core.hasBid
import tech.jalvalor.core_sdk.core.isPriceAdjustmentEnabled
import tech.jalvalor.core_sdk.core.isSspEligible
import tech.jalvalor.core_sdk.core.isSspFlagSet
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no fields of its own; all shared state lives in singletons such as AdReturnTracker,
 * ParallelAdCounter, SspFreqCap and AdCacheManager, keyed by adRequestId or by the ad unit. Most
 * recursive steps are called through CrackleAdLoader.utils rather than directly on this instance.
 */
class AdLoadRouter {

    /**
     * Creates the listener for a native ad request to one SSP. When preloading, a timeout task is
     * scheduled that moves the waterfall on if the SSP does not answer in time.
     */
    fun createNativeAdListener(
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int,
        requestTime: Long
    ): NativeAdLoadListener {
        // One flag per SSP request, shared by the delayed timeout task below and the returned
        // listener; whichever first flips it with getAndSet(true) is the only one allowed to act
        // on the outcome.
        val isAdStatusReturned = AtomicBoolean(false)
        // Outside preload no timeout task is scheduled at all, so moving the waterfall on depends
        // entirely on the listener.
        if (preload) {
            try {
                // An aq of 0 disables the timeout task; any other value is used directly as the
                // delay passed to TaskRunner.
                if (adUnitInfo.aq != 0L) {
                    // With t equal to 1, each SSP gets its own timeout that advances to the next
                    // SSP; otherwise only the request at index 0 schedules one timeout, which ends
                    // the whole waterfall at once.
                    if (adUnitInfo.t == 1) {
                        TaskRunner.runBackgroundTaskWithDelay({
                            CrackleAdLoader.utils.onNativeSspFinished(
                                isAdStatusReturned, sspName, context, adUnitInfo, adRequestId, isBidding, price,
                                preload, onAdLoadCompleted, sspIndex, sspCount, totalCount, crackleInAppBid,
                                biddingDone, sspSequence, retryLevel
                            )
                        }, adUnitInfo.aq)
                    } else if (sspIndex == 0) {
                        // The check inside the task runs only after aq has elapsed, so an ad
                        // returned for this request in the meantime, or the listener having
                        // already claimed the flag, turns the task into a no-op.
                        TaskRunner.runBackgroundTaskWithDelay({
                            // Both conditions are needed: AdReturnTracker covers an ad delivered
                            // by any SSP of this request, while the flag covers only this
                            // listener, so together they keep a late timeout from ending a
                            // waterfall that already succeeded.
                            if (!AdReturnTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
                                onNativeWaterfallExhausted(
                                    context, adUnitInfo, adRequestId, isBidding, price, preload,
                                    onAdLoadCompleted, retryLevel
                                )
                            }
                        }, adUnitInfo.aq)
                    }
                }
            } catch (e: Throwable) {
                // A failure while scheduling is reported and completion is signalled at once, but
                // the listener is still built and returned below.
                ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "4")
                onAdLoadCompleted()
            }
        }
        // The same isAdStatusReturned instance goes into the listener, which is what links the
        // listener to the timeout task scheduled above.
        return NativeAdLoadListener(
            sspName, adUnitInfo, adRequestId, crackleInAppBid, preload, onAdLoadCompleted, isAdStatusReturned,
            requestTime, context, isBidding, price, sspIndex, sspCount, totalCount, biddingDone, sspSequence,
            retryLevel
        )
    }

    /**
     * Creates the listener for a unified ad request to one SSP. The timeout task is only scheduled
     * when preloading without an ad config.
     */
    fun createUnifiedAdListener(
        sspName: String,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int,
        requestTime: Long,
        adConfig: AdConfig2?
    ): UnifiedAdLoadListener {
        // Same per-request flag as in createNativeAdListener, shared between the timeout task and
        // the returned listener.
        val isAdStatusReturned = AtomicBoolean(false)
        if (preload) {
            try {
                // With an adConfig, as on the fallback path from onUnifiedWaterfallExhausted, no
                // timeout is scheduled, so only the listener can end that request.
                if (adUnitInfo.aq != 0L && adConfig == null) {
                    // With t equal to 1 the timeout advances to the next SSP through
                    // onUnifiedSspFinished; otherwise only index 0 schedules a single timeout that
                    // ends the waterfall.
                    if (adUnitInfo.t == 1) {
                        TaskRunner.runBackgroundTaskWithDelay({
                            CrackleAdLoader.utils.onUnifiedSspFinished(
                                isAdStatusReturned, sspName, context, adFormat, adUnitInfo, adRequestId, isBidding,
                                price, preload, onAdLoadCompleted, sspIndex, sspCount, totalCount, crackleInAppBid,
                                biddingDone, sspSequence, retryLevel, adConfig
                            )
                        }, adUnitInfo.aq)
                    } else if (sspIndex == 0) {
                        // This timeout goes straight to onUnifiedWaterfallExhausted, so it also
                        // reaches the fallback and retry logic there, not just completion.
                        TaskRunner.runBackgroundTaskWithDelay({
                            // Acts only if no ad was returned for adRequestId and the listener has
                            // not already claimed the shared flag.
                            if (!AdReturnTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
                                onUnifiedWaterfallExhausted(
                                    context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload,
                                    onAdLoadCompleted, sspIndex, sspCount, totalCount, crackleInAppBid, biddingDone,
                                    sspSequence, retryLevel, adConfig
                                )
                            }
                        }, adUnitInfo.aq)
                    }
                }
            } catch (e: Throwable) {
                ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "11")
                onAdLoadCompleted()
            }
        }
        // The listener receives the original adFormat list and the same flag object the timeout
        // task uses.
        return UnifiedAdLoadListener(
            sspName, adUnitInfo, adRequestId, crackleInAppBid, preload, onAdLoadCompleted, isAdStatusReturned,
            requestTime, context, adFormat, isBidding, price, sspIndex, sspCount, totalCount, biddingDone,
            sspSequence, retryLevel, adConfig
        )
    }

    /**
     * Called when no SSP of the unified waterfall delivered: tries the fallback SSP "13" with an ad
     * config, otherwise schedules a new request and reports completion.
     */
    fun onUnifiedWaterfallExhausted(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int,
        adConfig: AdConfig2?
    ) {
        try {
            // The fallback runs only when this waterfall was not itself the fallback: the fallback
            // request carries a non-null adConfig, so exhausting it again skips this block and
            // cannot loop.
            if (adConfig == null) {
                // The lookup uses the higher of the request price and adUnitInfo.f; for price 0.4
                // and f 0.9 it looks up a config for 0.9.
                val fallbackConfig = adUnitInfo.findAdConfig(max(price, adUnitInfo.f))
                if (fallbackConfig != null) {
                    // The SSP under key "13" is excluded from the normal waterfall in
                    // loadUnifiedAds unless test ads or bidding are active, so it is reached here
                    // only as this fallback.
                    val ssp = AdCacheManager.sspMap["13"]
                    if (ssp != null) {
                        // The fallback request is made at the same floor used for the config
                        // lookup and keeps the current index and counts.
                        CrackleAdLoader.utils.loadUnifiedFromSsp(
                            ssp, context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload,
                            onAdLoadCompleted, sspIndex, sspCount, totalCount, max(price, adUnitInfo.f),
                            crackleInAppBid, biddingDone, sspSequence, retryLevel, fallbackConfig
                        )
                        // Returning here skips both the retry and onAdLoadCompleted; completion is
                        // left to the fallback request's own path.
                        return
                    }
                }
            }
            // A retry needs caching to be wanted, no ad delivered for this request id, and
            // retryLevel below adUnitInfo.cl. With cl 2, levels 0 and 1 each schedule one more
            // load and level 2 stops.
            if (AdCacheManager.shouldCacheAd(adUnitInfo, true) && !AdReturnTracker.isAdReturned(adRequestId) &&
                retryLevel < adUnitInfo.cl
            ) {
                // The retry starts a new request with a fresh timestamp id and the default preload
                // false, so it never calls this request's onAdLoadCompleted; its delay comes from
                // RetryTask.retryDelay for the next level.
                TaskRunner.runBackgroundTaskWithDelay({
                    loadUnifiedAd(
                        context, adFormat, adUnitInfo, System.currentTimeMillis().toString(), isBidding, price,
                        retryLevel = retryLevel + 1
                    )
                }, RetryTask.retryDelay(retryLevel + 1))
            }
            // Completion is signalled only for preload requests, and only after the retry has been
            // scheduled.
            if (preload) {
                onAdLoadCompleted()
            }
        } catch (e: Throwable) {
            // A failure anywhere above still releases a preloading caller; no retry is scheduled
            // on this path.
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "14")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Entry point for a unified load; callers usually rely on the defaults, which give a timestamp
     * request id, no bidding, price 0.0, no preload and retry level 0.
     */
    fun loadUnifiedAd(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        isBidding: Boolean = false,
        price: Double = 0.0,
        preload: Boolean = false,
        onAdLoadCompleted: () -> Unit = {},
        retryLevel: Int = 0
    ) {
        try {
            // Later steps read adFormat[0] without checking, so an empty list has to stop here; a
            // preloading caller is still told the load finished.
            if (adFormat.isEmpty()) {
                if (preload) {
                    onAdLoadCompleted()
                }
                return
            }
            // The actual waterfall work is handed to AdLoadGate together with the shared unified
            // lock, a retry action and the load action; whether and when either action runs is
            // decided by the gate.
            AdLoadGate.execute(
                adUnitInfo, preload, CrackleAdLoader.unifiedLoadLock, onAdLoadCompleted,
                UnifiedLoadRetryAction(context, adFormat, adUnitInfo, isBidding, price, retryLevel),
                UnifiedLoadAction(
                    context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                    retryLevel
                )
            )
            // Recorded after the gate call returns, including when the gate chose the retry action
            // instead of loading.
            AdLoadTracker.onLoadRequested(adUnitInfo.b)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "8")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Ends a native waterfall: there is no fallback SSP here, only the retry and completion logic
     * of the unified counterpart.
     */
    fun onNativeWaterfallExhausted(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        retryLevel: Int
    ) {
        try {
            // Same retry gate as in onUnifiedWaterfallExhausted: caching wanted, no ad returned
            // for this id, and retryLevel below adUnitInfo.cl.
            if (AdCacheManager.shouldCacheAd(adUnitInfo, true) && !AdReturnTracker.isAdReturned(adRequestId) &&
                retryLevel < adUnitInfo.cl
            ) {
                // The retried load gets a new timestamp id and no preload callback, so it counts
                // as an independent request.
                TaskRunner.runBackgroundTaskWithDelay({
                    loadNativeAd(
                        context, adUnitInfo, System.currentTimeMillis().toString(), isBidding, price,
                        retryLevel = retryLevel + 1
                    )
                }, RetryTask.retryDelay(retryLevel + 1))
            }
            // Called whether or not a retry was scheduled, so a preloading caller is always
            // released once the waterfall is over.
            if (preload) {
                onAdLoadCompleted()
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "7")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Counts a finished native SSP request and ends the waterfall once all parallel requests are done.
     */
    fun checkNativeWaterfallDone(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        retryLevel: Int,
        totalCount: Int
    ) {
        try {
            // Each finished SSP request, whether it failed, timed out or was skipped, adds one to
            // the counter for this request id.
            ParallelAdCounter.incrementParallelCount(adRequestId)
            // With t equal to 1 every SSP in the request must report; otherwise at most t are in
            // flight. For t 3: totalCount 2 gives 2 and totalCount 5 gives 3.
            val expectedCount = if (adUnitInfo.t == 1) totalCount else min(totalCount, adUnitInfo.t)
            // An equality test rather than a greater-or-equal one means only the call that reaches
            // expectedCount ends the waterfall.
            if (ParallelAdCounter.getParallelCount(adRequestId) == expectedCount) {
                // The counter entry is dropped before the waterfall is ended.
                ParallelAdCounter.removeParallelCount(adRequestId)
                onNativeWaterfallExhausted(
                    context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, retryLevel
                )
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "6")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Native counterpart of loadUnifiedAd with the same defaults; no format list is taken because
     * the native format is fixed downstream.
     */
    fun loadNativeAd(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        isBidding: Boolean = false,
        price: Double = 0.0,
        preload: Boolean = false,
        onAdLoadCompleted: () -> Unit = {},
        retryLevel: Int = 0
    ) {
        try {
            // Uses the separate native lock, so native and unified loads are gated independently.
            AdLoadGate.execute(
                adUnitInfo, preload, CrackleAdLoader.nativeLoadLock, onAdLoadCompleted,
                NativeLoadRetryAction(context, adUnitInfo, isBidding, price, retryLevel),
                NativeLoadAction(
                    context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, retryLevel
                )
            )
            AdLoadTracker.onLoadRequested(adUnitInfo.b)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "1")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Sends the actual native request to one SSP, with the listener, callbacks, price, extras and
     * timeout budget it needs.
     */
    fun requestNativeFromSsp(
        adUnitInfo: AdUnitInfo,
        ssp: SSP,
        context: Context,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int,
        adUnitId: String,
        sspPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        extraFormats: List<*>,
        trackFreqCap: Boolean
    ) {
        try {
            // The budget comes from the entry of sspDurations at the same position as the SSP in
            // sspNames. With sspNames [x, y] and sspDurations [3000, 2000], SSP y gets 2000; an
            // SSP that is not listed, or has no matching duration, gets 0.
            val adNetworkBudget = adUnitInfo.sspNames.indexOf(ssp.name)
                .takeIf { it >= 0 && it < adUnitInfo.sspDurations.size }
                ?.let { adUnitInfo.sspDurations[it].toLong() }
                ?: 0L
            // A new listener is built per request, which also schedules that request's preload
            // timeout when aq is set.
            val listener = createNativeAdListener(
                ssp.name, context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, sspIndex,
                sspCount, totalCount, crackleInAppBid, biddingDone, sspSequence, retryLevel,
                System.currentTimeMillis()
            )
            // The price is passed through AdCacheManager.adjustPrice for this SSP. A budget of
            // 2000 becomes a timeout of 1500 for a bidding SSP.
            ssp.loadNativeAd(
                context,
                adUnitId,
                listener,
                NativeSspCallback(context, adUnitInfo, ssp),
                NativeSspStatsCallback(adUnitInfo, ssp),
                AdCacheManager.adjustPrice(ssp.name, sspPrice),
                crackleInAppBid.o,
                adUnitInfo.aq,
                adUnitInfo.ch,
                AdCacheManager.buildExtras(
                    context, ssp, adUnitId, adUnitInfo.b, price, sspSequence, preload, extraFormats
                ),
                adUnitInfo.v,
                // bidding SSPs get three quarters of the configured budget
                if (ssp.isBidSupported) (adNetworkBudget * 0.75).toLong() else adNetworkBudget,
                adUnitInfo.b,
                adRequestId,
                false,
                isBidding
            )
            // Callers pass true only for SSPs without bid support, so only waterfall requests
            // count toward the frequency cap that loadNativeAds filters on.
            if (trackFreqCap) {
                SspFreqCap.recordRequest(adUnitInfo, ssp.name)
            }
            // Recorded only when the request call did not throw; a failure skips it and goes to
            // the catch.
            AdLoadTracker.onSspRequested(adUnitInfo.b, ssp.name, preload)
        } catch (e: Throwable) {
            // On failure the request is not counted in ParallelAdCounter, so a preloading caller
            // is released here directly.
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "3F")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Sends the actual unified request to one SSP. It differs from the native path in adjusting
     * the formats, keywords, custom targeting and price floor.
     */
    fun requestUnifiedFromSsp(
        adUnitInfo: AdUnitInfo,
        ssp: SSP,
        context: Context,
        adFormat: List<AdFormat2>,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int,
        adConfig: AdConfig2?,
        adUnitId: String,
        sspPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        extraFormats: List<*>,
        trackFreqCap: Boolean
    ) {
        try {
            // Holds the list actually sent to the SSP; the listener below still gets the unchanged
            // adFormat.
            var formats = adFormat
            val adNetworkBudget = adUnitInfo.sspNames.indexOf(ssp.name)
                .takeIf { it >= 0 && it < adUnitInfo.sspDurations.size }
                ?.let { adUnitInfo.sspDurations[it].toLong() }
                ?: 0L
            // Only the U, LU and AU formats are rebuilt, AU keeping its w and t; any other format
            // is passed on as it is.
            if (!adUnitInfo.u) {
                // strip the ad unit ids from the requested formats
                formats = adFormat.map { format ->
                    when (format) {
                        is AdFormat2.U -> AdFormat2.U()
                        is AdFormat2.LU -> AdFormat2.LU()
                        is AdFormat2.AU -> AdFormat2.AU(format.w, format.t)
                        else -> format
                    }
                }
            }
            // Built before the request so the preload timeout, if any, starts counting from this
            // moment.
            val listener = createUnifiedAdListener(
                ssp.name, context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                sspIndex, sspCount, totalCount, crackleInAppBid, biddingDone, sspSequence, retryLevel,
                System.currentTimeMillis(), adConfig
            )
            // The callbacks receive the same adConfig, so results from a fallback request can be
            // told apart from normal waterfall results.
            val sspCallback = UnifiedSspCallback(context, adUnitInfo, ssp, adConfig)
            val sspStatsCallback = UnifiedSspStatsCallback(adUnitInfo, ssp)
            val calculatedPrice = AdCacheManager.adjustPrice(ssp.name, sspPrice)
            // With an adConfig the keywords are its six fields d, e, f, l, m and n in that order;
            // otherwise the in-app bid's o value is used.
            val keywords = adConfig?.let { listOf(it.d, it.e, it.f, it.l, it.m, it.n) } ?: crackleInAppBid.o
            // Starts at the waterfall price and is replaced only when the price adjustment below
            // applies; it feeds only the custom targeting.
            var floorPrice = sspPrice
            // Custom targeting is built only for SSPs that report add-on ad unit id support for
            // the first requested format; all others get an empty map.
            val customTargeting = if (ssp.isAddOnAdUnitIdSupported(adFormat[0])) {
                if (adUnitInfo.isPriceAdjustmentEnabled()) {
                    // A per-SSP setting's c overrides the ad unit's default g as the share.
                    val sspSetting = adUnitInfo.q.items.firstOrNull { it.a == ssp.name }
                    val share = sspSetting?.c ?: adUnitInfo.g
                    // For share 0.3, sspPrice 2.0 and cj 0.2: (1 - 0.3) * 2.0 / (1 - 0.2) = 1.75,
                    // which is then passed through adjustPrice for this SSP.
                    val adjustedPrice = (1 - share) * sspPrice / (1 - adUnitInfo.cj)
                    floorPrice = AdCacheManager.adjustPrice(ssp.name, adjustedPrice)
                }
                adUnitInfo.buildCustomTargeting(context, ssp, floorPrice)
            } else {
                // No targeting is sent, and the adjusted floor is not computed at all.
                emptyMap()
            }
            val aq = adUnitInfo.aq
            val ch = adUnitInfo.ch
            val extras = AdCacheManager.buildExtras(
                context, ssp, adUnitId, adUnitInfo.b, price, sspSequence, preload, extraFormats
            )
            val v = adUnitInfo.v
            // Same budget rule as the native path: a bidding SSP with a 2000 budget gets 1500, a
            // non-bidding one keeps 2000, and a missing entry gives 0 for both.
            val timeout = if (ssp.isBidSupported) (adNetworkBudget * 0.75).toLong() else adNetworkBudget
            // Worked out per SSP name from the ad unit and sent with the request.
            val sspFlag = adUnitInfo.isSspFlagSet(ssp.name)
            val adUnitIdentifier = adUnitInfo.b
            // The same per-SSP setting lookup as in the price adjustment, repeated because that
            // one only runs when targeting applies.
            val sspSetting = adUnitInfo.q.items.firstOrNull { it.a == ssp.name }
            // An SSP without a setting, or with a null f, is sent an empty string.
            val sspSettingValue = sspSetting?.f ?: ""
            // The argument order must match SSP.loadUnifiedAd exactly; the stripped formats go
            // here, while the listener holds the original ones.
            ssp.loadUnifiedAd(
                context, adUnitId, formats, listener, sspCallback, sspStatsCallback, calculatedPrice, keywords,
                customTargeting, aq, ch, extras, v, timeout, sspFlag, adUnitIdentifier, sspSettingValue, adRequestId,
                false, isBidding
            )
            // As on the native path, callers pass true only for non-bidding SSPs.
            if (trackFreqCap) {
                SspFreqCap.recordRequest(adUnitInfo, ssp.name)
            }
            AdLoadTracker.onSspRequested(adUnitInfo.b, ssp.name, preload)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "10F")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Counts a finished unified SSP request and ends the waterfall once all parallel requests are done.
     */
    fun checkUnifiedWaterfallDone(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int,
        adConfig: AdConfig2?
    ) {
        try {
            // Same counting rule as checkNativeWaterfallDone, keyed by the same adRequestId.
            ParallelAdCounter.incrementParallelCount(adRequestId)
            // With t 1 all totalCount requests must finish; otherwise min(totalCount, t), so t 2
            // and totalCount 4 gives 2.
            val expectedCount = if (adUnitInfo.t == 1) totalCount else min(totalCount, adUnitInfo.t)
            if (ParallelAdCounter.getParallelCount(adRequestId) == expectedCount) {
                ParallelAdCounter.removeParallelCount(adRequestId)
                onUnifiedWaterfallExhausted(
                    context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                    sspIndex, sspCount, totalCount, crackleInAppBid, biddingDone, sspSequence, retryLevel, adConfig
                )
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "13")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Selects the eligible SSPs for a unified ad request and starts the waterfall at [startIndex].
     */
    fun loadUnifiedAds(
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        attempt: Int,
        startIndex: Int,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        adsError: AdsError,
        retryLevel: Int
    ) {
        try {
            // Each filter narrows the candidate SSPs in turn; an empty result becomes null so one
            // check below covers every way of ending up with nothing.
            val eligible = AdCacheManager.sspMap.entries
                .filter { entry ->
                    if (CrackleSettings.isTestAdEnabled != true && !isBidding) {
                        // Test ads count as disabled unless the setting is exactly true, so null
                        // behaves like false. Here only SSPs listed for this ad unit qualify, and
                        // key "13" is kept out because onUnifiedWaterfallExhausted uses it as the
                        // fallback.
                        adUnitInfo.sspNames.contains(entry.key) && entry.key != "13"
                    } else {
                        // Reached when test ads are on or the request is a bidding one; then only
                        // SSPs reporting crackle test ad support are candidates, whatever the ad
                        // unit lists.
                        entry.value.isCrackleTestAdSupported
                    }
                }
                .filter { it.value.isBannerAdSupported(adFormat[0]) || it.value.isBidSupported }
                .filter {
                    // The eligibility price is the largest of request price, in-app bid price p
                    // and adUnitInfo.f; for 0.5, 1.2 and 0.8 it is 1.2.
                    adUnitInfo.isSspEligible(
                        context, it.value, max(price, max(crackleInAppBid.p, adUnitInfo.f))
                    )
                }
                .filter { !SspFreqCap.isCapped(adUnitInfo, it.key) }
                .takeIf { it.isNotEmpty() }

            // No candidate left after filtering: one retry after 200 ms, then give up.
            if (eligible == null) {
                // Callers shown here start at attempt 0, so this allows exactly one delayed second
                // try before the waterfall is ended.
                if (attempt < 1) {
                    TaskRunner.runBackgroundTaskWithDelay({
                        loadUnifiedAds(
                            context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                            attempt + 1, startIndex, crackleInAppBid, biddingDone, adsError, retryLevel
                        )
                    }, 200L)
                } else {
                    // The exhausted handler gets counts of 0, an empty sequence and a null
                    // adConfig, so it may still try the fallback config.
                    onUnifiedWaterfallExhausted(
                        context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                        startIndex, 0, 0, crackleInAppBid, biddingDone, "", retryLevel, null
                    )
                }
                return
            }

            // parallel mode: collect bids from bidding SSPs first
            if (adUnitInfo.t == 1 && !biddingDone) {
                // Bidding SSPs are asked for bids in one batch; what happens next is decided by
                // the failed and received actions passed in.
                val bidders = eligible.filter { it.value.isBidSupported }.map { it.value }.toMutableList()
                if (bidders.isNotEmpty()) {
                    // The bid waterfall is built with an empty request id, unlike the main
                    // waterfall below, which uses adRequestId.
                    val bidWaterfall = buildSspWaterfall(bidders, adUnitInfo, "", crackleInAppBid, price)
                    // Nothing else is requested in this call: the loading resumes only from one of
                    // the two actions.
                    BidRequestManager.requestBids(
                        context, bidWaterfall, adFormat, adUnitInfo, preload,
                        UnifiedBidFailedAction(
                            context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                            attempt, startIndex, crackleInAppBid, retryLevel
                        ),
                        UnifiedBidReceivedAction(
                            context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                            attempt, startIndex, adsError, retryLevel
                        )
                    )
                    // Returning here also skips the non-bidding SSPs; the actions are expected to
                    // continue with them.
                    return
                }
            }

            // With t 1 the bidding SSPs are left out because they are handled by the bid request;
            // otherwise every eligible SSP joins the waterfall.
            val ssps = if (adUnitInfo.t == 1) {
                eligible.filter { !it.value.isBidSupported }.map { it.value }.toMutableList()
            } else {
                eligible.map { it.value }.toMutableList()
            }
            val waterfall = buildSspWaterfall(ssps, adUnitInfo, adRequestId, crackleInAppBid, price)
            // The sequence string is passed to every SSP request and into the extras.
            val sspSequence = if (adUnitInfo.t == 1) {
                val bidders = eligible
                    .filter { it.value.isBidSupported && it.value.name != crackleInAppBid.n }
                    .map { it.value }
                    .toMutableList()
                // With t 1 the in-app bid SSP comes first, then the waterfall order, then the
                // other bidders. For bid SSP a, waterfall b then c and other bidder d, the result
                // is "abcd".
                buildString {
                    append(crackleInAppBid.n)
                    for (bid in waterfall) {
                        append(bid.ssp.name)
                    }
                    for (ssp in bidders) {
                        append(ssp.name)
                    }
                }
            } else {
                // Otherwise the waterfall SSP names are sorted and joined, so waterfall c, a, b
                // gives "abc" whatever the price order.
                waterfall.sortedWith(compareBy { it.ssp.name }).joinToString("") { it.ssp.name }
            }
            // The in-app bid SSP counts as one extra request when its name is set: 3 waterfall
            // SSPs and a named bid give 4.
            val totalCount = waterfall.size + if (crackleInAppBid.n.isNotEmpty()) 1 else 0
            // A start index past the end means every waterfall SSP has been tried, for example
            // after onUnifiedSspFinished advanced past the last one.
            if (startIndex >= waterfall.size) {
                // Only a usable in-app bid from an SSP that is still eligible is tried last, at
                // its own bid price p.
                if (crackleInAppBid.hasBid()) {
                    // The bid SSP must have passed all filters above; if it was filtered out, the
                    // waterfall ends instead.
                    val bidSsp = eligible.firstOrNull { it.key == crackleInAppBid.n }?.value
                    if (bidSsp != null) {
                        CrackleAdLoader.utils.loadUnifiedFromSsp(
                            bidSsp, context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload,
                            onAdLoadCompleted, startIndex, waterfall.size, totalCount, crackleInAppBid.p,
                            crackleInAppBid, biddingDone, sspSequence, retryLevel, null
                        )
                        return
                    }
                }
                // Passes a null adConfig, so the exhausted handler may still try the fallback
                // config.
                onUnifiedWaterfallExhausted(
                    context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                    startIndex, waterfall.size, totalCount, crackleInAppBid, biddingDone, "", retryLevel, null
                )
                return
            }
            // Requests up to t SSPs at once starting at startIndex. With startIndex 2, t 3 and 4
            // waterfall entries, indices 2, 3 and 4 are visited and index 4 is skipped because
            // getOrNull returns null.
            for (index in startIndex until adUnitInfo.t + startIndex) {
                // getOrNull lets the window run past the end of the waterfall without throwing.
                val bid = waterfall.getOrNull(index)
                if (bid != null) {
                    CrackleAdLoader.utils.loadUnifiedFromSsp(
                        bid.ssp, context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload,
                        onAdLoadCompleted, index, waterfall.size, totalCount, bid.price, crackleInAppBid,
                        biddingDone, sspSequence, retryLevel, null
                    )
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "9")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Selects the eligible SSPs for a native ad request and starts the waterfall at [startIndex].
     */
    fun loadNativeAds(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        attempt: Int,
        startIndex: Int,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        adsError: AdsError,
        retryLevel: Int
    ) {
        try {
            // Same filter chain as loadUnifiedAds, except that native support replaces banner
            // support for the first format.
            val eligible = AdCacheManager.sspMap.entries
                .filter { entry ->
                    if (CrackleSettings.isTestAdEnabled != true && !isBidding) {
                        adUnitInfo.sspNames.contains(entry.key) && entry.key != "13"
                    } else {
                        entry.value.isCrackleTestAdSupported
                    }
                }
                .filter { it.value.isNativeAdSupported || it.value.isBidSupported }
                .filter {
                    adUnitInfo.isSspEligible(
                        context, it.value, max(price, max(crackleInAppBid.p, adUnitInfo.f))
                    )
                }
                .filter { !SspFreqCap.isCapped(adUnitInfo, it.key) }
                .takeIf { it.isNotEmpty() }

            // Same single retry after 200 ms as the unified path, then the waterfall ends, with no
            // fallback config on the native side.
            if (eligible == null) {
                if (attempt < 1) {
                    TaskRunner.runBackgroundTaskWithDelay({
                        loadNativeAds(
                            context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                            attempt + 1, startIndex, crackleInAppBid, biddingDone, adsError, retryLevel
                        )
                    }, 200L)
                } else {
                    // Native waterfalls have no fallback SSP, so giving up here goes straight to
                    // retry scheduling and completion.
                    onNativeWaterfallExhausted(
                        context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, retryLevel
                    )
                }
                return
            }

            // parallel mode: collect bids from bidding SSPs first
            if (adUnitInfo.t == 1 && !biddingDone) {
                // Bidding SSPs are asked for bids first, exactly as in loadUnifiedAds, with
                // NativeBidFailedAction or NativeBidReceivedAction continuing afterwards.
                val bidders = eligible.filter { it.value.isBidSupported }.map { it.value }.toMutableList()
                if (bidders.isNotEmpty()) {
                    val bidWaterfall = buildSspWaterfall(bidders, adUnitInfo, "", crackleInAppBid, price)
                    // Bid requests take a format list, so the fixed native format is wrapped in a
                    // one-element list.
                    val nativeFormats = listOf(AdFormat2.N)
                    val onBidFailed = NativeBidFailedAction(
                        context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, attempt,
                        startIndex, crackleInAppBid, retryLevel
                    )
                    val onBidReceived = NativeBidReceivedAction(
                        context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, attempt,
                        startIndex, adsError, retryLevel
                    )
                    BidRequestManager.requestBids(
                        context, bidWaterfall, nativeFormats, adUnitInfo, preload, onBidFailed, onBidReceived
                    )
                    return
                }
            }

            // As on the unified path, bidding SSPs are left out of the waterfall when t is 1
            // because the bid request covered them.
            val ssps = if (adUnitInfo.t == 1) {
                eligible.filter { !it.value.isBidSupported }.map { it.value }.toMutableList()
            } else {
                eligible.map { it.value }.toMutableList()
            }
            // Ordered by buildSspWaterfall; each entry carries the SSP and the price used for its
            // request.
            val waterfall = buildSspWaterfall(ssps, adUnitInfo, adRequestId, crackleInAppBid, price)
            // Built with the same rules as in loadUnifiedAds: bid SSP, then waterfall, then other
            // bidders for t 1, otherwise sorted names.
            val sspSequence = if (adUnitInfo.t == 1) {
                val bidders = eligible
                    .filter { it.value.isBidSupported && it.value.name != crackleInAppBid.n }
                    .map { it.value }
                    .toMutableList()
                buildString {
                    append(crackleInAppBid.n)
                    for (bid in waterfall) {
                        append(bid.ssp.name)
                    }
                    for (ssp in bidders) {
                        append(ssp.name)
                    }
                }
            } else {
                waterfall.sortedWith(compareBy { it.ssp.name }).joinToString("") { it.ssp.name }
            }
            // Counts the in-app bid SSP as one extra expected request when its name is set.
            val totalCount = waterfall.size + if (crackleInAppBid.n.isNotEmpty()) 1 else 0
            // Every waterfall SSP has been tried, so only the in-app bid SSP may still be
            // requested before giving up.
            if (startIndex >= waterfall.size) {
                if (crackleInAppBid.hasBid()) {
                    val bidSsp = eligible.firstOrNull { it.key == crackleInAppBid.n }?.value
                    if (bidSsp != null) {
                        CrackleAdLoader.utils.loadNativeFromSsp(
                            bidSsp, context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                            startIndex, waterfall.size, totalCount, crackleInAppBid.p, crackleInAppBid,
                            biddingDone, sspSequence, retryLevel
                        )
                        return
                    }
                }
                onNativeWaterfallExhausted(
                    context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, retryLevel
                )
                return
            }
            // Same window as the unified path: up to t SSPs from startIndex, skipping indices past
            // the end.
            for (index in startIndex until adUnitInfo.t + startIndex) {
                val bid = waterfall.getOrNull(index)
                if (bid != null) {
                    CrackleAdLoader.utils.loadNativeFromSsp(
                        bid.ssp, context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                        index, waterfall.size, totalCount, bid.price, crackleInAppBid, biddingDone, sspSequence,
                        retryLevel
                    )
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "2")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Requests one SSP in the unified waterfall: it either asks that SSP for a bid first, sends
     * the ad request directly, or counts the SSP as finished when it cannot be used.
     */
    fun loadUnifiedFromSsp(
        ssp: SSP,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        sspPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int,
        adConfig: AdConfig2?
    ) {
        try {
            // With t 1 the SSP that won the in-app bid uses the ad unit id from the bid; every
            // other case asks the ad unit for an id at this SSP price.
            val adUnitId = if (crackleInAppBid.n == ssp.name && adUnitInfo.t == 1) {
                crackleInAppBid.i
            } else {
                adUnitInfo.getSspAdUnitId(context, ssp, ssp.name, sspPrice)
            }
            // The pair from getSspSupport supplies the extra formats as its first value and the
            // set of supporting SSP names as its second.
            val support = getSspSupport(context, adFormat[0])
            // An adConfig lets the request go ahead even without an ad unit id, because adConfig.c
            // supplies the id below.
            if (support.second.contains(ssp.name) && (adUnitId.isNotEmpty() || adConfig != null)) {
                // Outside the t 1 mode a bidding SSP in the waterfall must win its own single bid
                // before any ad request is made.
                if (ssp.isBidSupported && adUnitInfo.t != 1) {
                    // Only the side effect of this call is needed here: it may schedule the
                    // preload timeout for this SSP, tied to a flag of its own.
                    createUnifiedAdListener(
                        ssp.name, context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload,
                        onAdLoadCompleted, sspIndex, sspCount, totalCount, crackleInAppBid, biddingDone, sspSequence,
                        retryLevel, System.currentTimeMillis(), adConfig
                    )
                    // The bid covers only this SSP at its waterfall price; the failed and received
                    // actions carry the full waterfall state to continue from.
                    BidRequestManager.requestBids(
                        context, listOf(SspBid(ssp, sspPrice)), adFormat, adUnitInfo, preload,
                        UnifiedSspBidFailedAction(
                            context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                            sspIndex, sspCount, totalCount, crackleInAppBid, biddingDone, sspSequence, retryLevel,
                            adConfig
                        ),
                        UnifiedSspBidReceivedAction(
                            support, adUnitInfo, ssp, context, adFormat, adRequestId, isBidding, price, preload,
                            onAdLoadCompleted, sspIndex, sspCount, totalCount, biddingDone, sspSequence, retryLevel,
                            adConfig
                        )
                    )
                    return
                }
                // An adConfig's c takes precedence over the resolved ad unit id.
                val requestAdUnitId = adConfig?.c ?: adUnitId
                // Non-bidding SSPs are counted toward the frequency cap, bidding ones are not.
                requestUnifiedFromSsp(
                    adUnitInfo, ssp, context, adFormat, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                    sspIndex, sspCount, totalCount, biddingDone, sspSequence, retryLevel, adConfig, requestAdUnitId,
                    sspPrice, crackleInAppBid, support.first, !ssp.isBidSupported
                )
                return
            }
            // An unusable SSP counts as a finished one: with t 1 the waterfall is moved on at once
            // through a fresh, unclaimed flag.
            if (adUnitInfo.t == 1) {
                onUnifiedSspFinished(
                    AtomicBoolean(false), ssp.name, context, adFormat, adUnitInfo, adRequestId, isBidding, price,
                    preload, onAdLoadCompleted, sspIndex, sspCount, totalCount, crackleInAppBid, biddingDone,
                    sspSequence, retryLevel, adConfig
                )
            }
            // Reached for every unusable SSP, so it is also counted toward expectedCount and the
            // waterfall can end even if every SSP is skipped.
            checkUnifiedWaterfallDone(
                context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, sspIndex,
                sspCount, totalCount, crackleInAppBid, biddingDone, sspSequence, retryLevel, adConfig
            )
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "10")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Native counterpart of loadUnifiedFromSsp; without an adConfig, an ad unit id is always
     * required.
     */
    fun loadNativeFromSsp(
        ssp: SSP,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        sspPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int
    ) {
        try {
            // Same id rule as the unified path: the in-app bid's id for its own SSP when t is 1,
            // otherwise the ad unit's id for this SSP and price.
            val adUnitId = if (crackleInAppBid.n == ssp.name && adUnitInfo.t == 1) {
                crackleInAppBid.i
            } else {
                adUnitInfo.getSspAdUnitId(context, ssp, ssp.name, sspPrice)
            }
            val nativeFormat = AdFormat2.N
            val support = getSspSupport(context, nativeFormat)
            // Both conditions must hold; there is no adConfig route around a missing ad unit id on
            // the native side.
            if (support.second.contains(ssp.name) && adUnitId.isNotEmpty()) {
                if (ssp.isBidSupported && adUnitInfo.t != 1) {
                    // Called for its side effect only: when preloading, it may schedule this SSP's
                    // timeout task.
                    createNativeAdListener(
                        ssp.name, context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                        sspIndex, sspCount, totalCount, crackleInAppBid, biddingDone, sspSequence, retryLevel,
                        System.currentTimeMillis()
                    )
                    BidRequestManager.requestBids(
                        context, listOf(SspBid(ssp, sspPrice)), listOf(nativeFormat), adUnitInfo, preload,
                        NativeSspBidFailedAction(
                            context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                            retryLevel, totalCount
                        ),
                        NativeSspBidReceivedAction(
                            support, adUnitInfo, ssp, context, adRequestId, isBidding, price, preload,
                            onAdLoadCompleted, sspIndex, sspCount, totalCount, biddingDone, sspSequence, retryLevel
                        )
                    )
                    return
                }
                // The final argument limits frequency-cap tracking to SSPs without bid support.
                requestNativeFromSsp(
                    adUnitInfo, ssp, context, adRequestId, isBidding, price, preload, onAdLoadCompleted, sspIndex,
                    sspCount, totalCount, biddingDone, sspSequence, retryLevel, adUnitId, sspPrice, crackleInAppBid,
                    support.first, !ssp.isBidSupported
                )
                return
            }
            // As in loadUnifiedFromSsp, a skipped SSP advances the waterfall right away when t is
            // 1.
            if (adUnitInfo.t == 1) {
                onNativeSspFinished(
                    AtomicBoolean(false), ssp.name, context, adUnitInfo, adRequestId, isBidding, price, preload,
                    onAdLoadCompleted, sspIndex, sspCount, totalCount, crackleInAppBid, biddingDone, sspSequence,
                    retryLevel
                )
            }
            // The skipped SSP is counted so the parallel total can still be reached.
            checkNativeWaterfallDone(
                context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, retryLevel, totalCount
            )
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "3")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Moves a unified waterfall on after an SSP finished without an ad: falls back to the in-app bid
     * SSP or continues with the next SSP.
     */
    fun onUnifiedSspFinished(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adFormat: List<AdFormat2>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int,
        adConfig: AdConfig2?
    ) {
        try {
            // Only the first of the listener, the timeout task or a skip path for this SSP gets
            // past here, and nothing happens once an ad was returned for the request.
            if (!AdReturnTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
                // While preloading, a usable bid from another SSP is tried right away, before any
                // remaining waterfall SSPs, at its bid price and with preload forced to true; if
                // that SSP is missing from sspMap, nothing more happens here.
                if (preload && crackleInAppBid.hasBid() && crackleInAppBid.n != sspName) {
                    val ssp = AdCacheManager.sspMap[crackleInAppBid.n]
                    if (ssp != null) {
                        // The current index and counts are passed on unchanged, so the bid SSP's
                        // outcome is counted within the same waterfall.
                        CrackleAdLoader.utils.loadUnifiedFromSsp(
                            ssp, context, adFormat, adUnitInfo, adRequestId, isBidding, price, true,
                            onAdLoadCompleted, sspIndex, sspCount, totalCount, crackleInAppBid.p, crackleInAppBid,
                            biddingDone, sspSequence, retryLevel, adConfig
                        )
                        return
                    }
                } else {
                    // More SSPs remain while sspIndex is below sspCount - 1; with 3 SSPs, indices
                    // 0 and 1 advance and index 2 is the last.
                    if (sspIndex < sspCount - 1) {
                        // The next step rebuilds eligibility from scratch at sspIndex + 1 with
                        // attempt reset to 0, and excluding removes this SSP from the in-app bid
                        // state.
                        loadUnifiedAds(
                            context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                            0, sspIndex + 1, crackleInAppBid.excluding(sspName), biddingDone,
                            AdErrors.internalError, retryLevel
                        )
                        return
                    }
                    // At the last index the in-app bid SSP is the final option; if it is not
                    // available, this method ends the waterfall without calling completion.
                    if (crackleInAppBid.hasBid() && crackleInAppBid.n != sspName) {
                        val ssp = AdCacheManager.sspMap[crackleInAppBid.n]
                        if (ssp != null) {
                            CrackleAdLoader.utils.loadUnifiedFromSsp(
                                ssp, context, adFormat, adUnitInfo, adRequestId, isBidding, price, preload,
                                onAdLoadCompleted, sspIndex, sspCount, totalCount, crackleInAppBid.p, crackleInAppBid,
                                biddingDone, sspSequence, retryLevel, adConfig
                            )
                            return
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "12")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Moves a native waterfall on after an SSP finished without an ad: falls back to the in-app bid
     * SSP or continues with the next SSP.
     */
    fun onNativeSspFinished(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        isBidding: Boolean,
        price: Double,
        preload: Boolean,
        onAdLoadCompleted: () -> Unit,
        sspIndex: Int,
        sspCount: Int,
        totalCount: Int,
        crackleInAppBid: CrackleInAppBid,
        biddingDone: Boolean,
        sspSequence: String,
        retryLevel: Int
    ) {
        try {
            // Same guard as onUnifiedSspFinished: no ad returned yet for this request, and this
            // SSP's flag not claimed before.
            if (!AdReturnTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
                // When preloading, a usable bid from another SSP takes priority over advancing the
                // waterfall, and preload is forced to true for that request.
                if (preload && crackleInAppBid.hasBid() && crackleInAppBid.n != sspName) {
                    val ssp = AdCacheManager.sspMap[crackleInAppBid.n]
                    if (ssp != null) {
                        CrackleAdLoader.utils.loadNativeFromSsp(
                            ssp, context, adUnitInfo, adRequestId, isBidding, price, true, onAdLoadCompleted,
                            sspIndex, sspCount, totalCount, crackleInAppBid.p, crackleInAppBid, biddingDone,
                            sspSequence, retryLevel
                        )
                        return
                    }
                } else {
                    // Advances to the next index while any SSP is left, rerunning the native
                    // selection with attempt 0 and this SSP excluded from the bid state.
                    if (sspIndex < sspCount - 1) {
                        loadNativeAds(
                            context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted, 0,
                            sspIndex + 1, crackleInAppBid.excluding(sspName), biddingDone, AdErrors.internalError,
                            retryLevel
                        )
                        return
                    }
                    // After the last waterfall SSP only the in-app bid SSP remains; without it
                    // this method returns without further action.
                    if (crackleInAppBid.hasBid() && crackleInAppBid.n != sspName) {
                        val ssp = AdCacheManager.sspMap[crackleInAppBid.n]
                        if (ssp != null) {
                            CrackleAdLoader.utils.loadNativeFromSsp(
                                ssp, context, adUnitInfo, adRequestId, isBidding, price, preload, onAdLoadCompleted,
                                sspIndex, sspCount, totalCount, crackleInAppBid.p, crackleInAppBid, biddingDone,
                                sspSequence, retryLevel
                            )
                            return
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Failures here are reported under their own code; a preloading caller is released,
            // but the waterfall is not advanced.
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleAdLoader_static_Function", "5")
            if (preload) {
                onAdLoadCompleted()
            }
        }
    }
}
