/*
 * Serves native and banner ads to builder callbacks, taking a ranked ad from the shared
 * AdCacheManager cache when one passes a price gate and otherwise asking the shared AdLoadHelper
 * to fetch. When the fetch is done, a callback object re-enters the same load method with the same
 * request id. A loader instance holds three pieces of state: the bid price, the ad it has handed
 * out, and any view built for that ad. The clear, win and loss paths release or re-cache that ad.
 * The expected order is build, then optionally sendBidPrice or sfp, then loadAd, and finally a win
 * or loss notice or destroy; listener and callback delivery is posted to the main thread through
 * TaskRunner.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import androidx.annotation.Keep
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdSize
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.core.AdCacheLookup
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdRequestChecker
import tech.jalvalor.core_sdk.core.AndroidVersionCheck
import tech.jalvalor.core_sdk.core.BidPriceCalculator
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.core.ECpmComparator
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.FrequencyCapManager
import tech.jalvalor.core_sdk.core.MediationRateStore
import tech.jalvalor.core_sdk.core.NoticeSender
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdListenerHolder
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/** Loads Crackle banner and native ads and delivers them through builder callbacks.
 *
 * Build one with [Builder] and call [loadAd] to fetch. The loader owns the bid price and
 * notice-sending lifecycle for the ad it holds. */
class CrackleAdLoader internal constructor(
    internal val context: Context,
    internal val adSizes: ArrayList<AdFormat2>,
    private val adUnitId: String,
    private val nativeCallback: ((CrackleNativeAd) -> Unit)?,
    private val adViewCallback: ((CrackleAdView) -> Unit)?,
    private val listener: CrackleAdViewAdListener?,
    private val newListener: CrackleNewAdViewAdListener? = null
) {
    /**
     * Set by sendBidPrice (plus 0.01) or sfp, and passed to every cache lookup and fetch; 0.0
     * means no bid price, which is the only case where the load methods apply a non-zero revenue
     * gate.
     */
    private var bidPrice: Double = 0.0
    /**
     * The cached ad this loader has handed out; win and loss notices report it, and clearPendingAd
     * re-caches or destroys it before another ad replaces it.
     */
    private var pendingAd: CachedAd? = null
    /**
     * Set only when onAdViewReady wrapped a non-native ad in a view; clearPendingAd releases it
     * for non-native ads.
     */
    private var adView: CrackleAdView? = null
    /**
     * Once true, loadAd, loadNativeAd and loadUnifiedAd return without notifying anyone.
     */
    private val destroyed = AtomicBoolean(false)
    private val testAdEnabled = AtomicBoolean(false)

    /**
     * Companion members are shared by every loader, so all instances issue fetches through one
     * AdLoadHelper.
     */
    internal companion object {
        internal val requestHelper: AdLoadHelper = AdLoadHelper()
        private val sdkReady: AtomicBoolean = AtomicBoolean(false)
        internal val bidEnabled: AtomicBoolean = AtomicBoolean(false)
    }

    @Keep
    fun destroy() {
        // getAndSet returns the previous value, so only the first call does the cleanup;
        // sendLossNotice also ends here.
        if (destroyed.getAndSet(true)) return
        clearPendingAd()
        bidPrice = 0.0
    }

    /**
     * Catches any Throwable and reports it, so destroy, loss notices and new loads never throw
     * from cleanup.
     */
    private fun clearPendingAd() {
        try {
            pendingAd?.let { ad ->
                // A still-valid ad with a cache key goes back into the cache instead of being destroyed
                if (ad.adUnitInfo.cachePolicy != 0 && ad.adUnitInfo.cachePolicy != 1 && ad.adRequestId.isNotEmpty() && ad.expiryTime > System.currentTimeMillis()) {
                    // The ad goes back only if it is still in adQueue under its request id; the
                    // load methods put it there when the cache policy is neither 0 nor 1.
                    val existingAd = AdCacheManager.adQueue.firstOrNull { it.adRequestId == ad.adRequestId }
                    if (existingAd != null) {
                        AdCacheManager.adQueue.remove(existingAd)
                        val cachedAds = AdCacheManager.cachedAds
                        cachedAds.add(existingAd)
                        // Re-sorting keeps cachedAds ordered by ECpmComparator after the append; a
                        // single entry needs no sort.
                        if (cachedAds.size > 1) cachedAds.sortWith(ECpmComparator())
                        pendingAd = null
                        adView = null
                        // Returning here skips destroying the ad object, because it is live again
                        // in the cache.
                        return
                    }
                }
                // Native ads are destroyed through the SSP registered under their sspName, and
                // nothing happens if no SSP is registered; other ads are released through the view
                // this loader built.
                if (ad.adObject is CrackleNativeAd) {
                    AdCacheManager.sspMap[ad.sspName]?.destroyNativeAd(ad.adObject as CrackleNativeAd)
                } else {
                    adView?.releaseAdView()
                }
            }
            // Reached also when no ad was held, so the fields are reset in every non-returning
            // case.
            pendingAd = null
            adView = null
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "DESTROY_AD_LOADER_EXCEPTION"
            )
        }
    }

    @Keep
    fun enableTestAd() {
        testAdEnabled.set(true)
    }

    @Keep
    fun loadAd() {
        // A blocked Android version still gets a no-fill callback on the main thread; a destroyed
        // loader below gets none.
        if (AndroidVersionCheck.isAndroidVersionBlocked()) {
            TaskRunner.runOnMainThread { reportNoFill() }
            return
        }
        if (destroyed.get()) return
        // The check uses the same U label that sfp stores its floor under, with the current
        // bidPrice, and ends in no fill when a rate is found.
        if (MediationRateStore.hasRate(AdFormat2.U().label, bidPrice)) {
            TaskRunner.runOnMainThread { reportNoFillOnMain() }
            return
        }
        try {
            val nativeCb = nativeCallback
            // build() throws when the native callback is missing, so a loader made by the builder
            // always passes this check.
            if (nativeCb != null) {
                val bannerCb = adViewCallback
                val unit: AdUnitInfo
                if (bannerCb != null) {
                    // forCrackleAdView is the only setter of the view callback and rejects an
                    // empty size list, so adSizes[0] exists here; it is the first size after the
                    // builder's sort.
                    unit = AdCacheManager.getAdUnitInfoForFormat(adSizes[0], adUnitId)
                    LoadAdAction(nativeCb, bannerCb).invoke(unit)
                } else {
                    unit = AdCacheManager.getAdUnitInfoForFormat(AdFormat2.N, adUnitId)
                    AdLoaderCallback(nativeCb).invoke(unit)
                }
                // Runs only after the load has been started, so a load that throws records no
                // launch time.
                AdStatsTracker.recordLaunchTime(unit.adUnitId)
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "LOAD_AD_LOADER_EXCEPTION"
            )
        }
    }

    @Keep
    fun sendBidPrice(bidPrice: Double) {
        // The stored price sits one cent above the given bid: sendBidPrice(1.5) stores 1.51, which
        // sendWinNotice later reports.
        this.bidPrice = bidPrice + 0.01
    }

    /**
     * Both listener kinds get the same noFill error; either may be null, and the other three
     * no-fill helpers do exactly the same.
     */
    private fun reportNoFill() {
        listener?.onAdFailedToLoad(AdErrors.noFill)
        newListener?.onAdFailedToLoad(AdErrors.noFill)
    }

    private fun reportNoFillOnMain() {
        listener?.onAdFailedToLoad(AdErrors.noFill)
        newListener?.onAdFailedToLoad(AdErrors.noFill)
    }

    /**
     * Serves the best cached native ad that passes the price gate. Otherwise it starts a fetch
     * whose retry callback calls this method again with the same request id. On that second pass
     * the id is already marked as requested, so a repeated miss ends in no fill rather than
     * another fetch.
     */
    internal fun loadNativeAd(
        callback: (CrackleNativeAd) -> Unit,
        unit: AdUnitInfo,
        requestId: String
    ) {
        if (destroyed.get()) return
        try {
            val cachedAd = AdCacheLookup.getAdFromCacheList(unit, bidPrice, AdFormat2.N)
            val biddingEnabled = AdCacheManager.config.biddingEnabled
            // Without a bid price, a cached ad has to beat the expected net revenue of this unit
            val priceGate = if (!biddingEnabled || !unit.biddingAllowed || bidPrice != 0.0) {
                0.0
            } else {
                // Example: a payload winRevenue of 2.0 and a revenueShare of 0.3 give a gate of
                // 2.0 * 0.7 = 1.4. A cached eCpm of 1.4 is rejected and 1.5 is served. A unit with
                // no payload entry gets a gate of 0.0.
                val normalizedRevenue =
                    AdCacheManager.session.payload.firstOrNull { it.label == unit.name }?.winRevenue
                        ?: 0.0
                normalizedRevenue * (1.0 - unit.revenueShare)
            }
            // With the gate at 0.0, a cached ad whose eCpm is 0.0 or less is still treated as a
            // miss.
            if (cachedAd == null || priceGate >= cachedAd.ad.eCpm) {
                if (AdRequestChecker.isRequested(requestId)) {
                    // No fill is reported only if nothing was delivered yet for this id, so a late
                    // miss does not follow a success.
                    if (!AdReturnTracker.isAdReturned(requestId)) {
                        TaskRunner.runOnMainThread { reportNoFillDelayed() }
                    }
                } else {
                    // The retry callback keeps this requestId, so the requested and returned
                    // checks above refer to the same request when it comes back.
                    requestHelper.loadAdUnit(context, unit, requestId, listener, bidPrice, true, AdLoaderRetryCallback(callback, unit, requestId))
                }
            } else if (!AdReturnTracker.isAdReturned(requestId)) {
                // The previously held ad is re-cached or destroyed before being replaced, not
                // lost.
                clearPendingAd()
                pendingAd = cachedAd
                // Taking the ad out of cachedAds stops other loaders from serving it; for keyed
                // ads whose policy is neither 0 nor 1, adQueue lets clearPendingAd return it while
                // it is unexpired.
                AdCacheManager.cachedAds.remove(cachedAd)
                if (cachedAd.adUnitInfo.cachePolicy != 0 && cachedAd.adUnitInfo.cachePolicy != 1 && cachedAd.adRequestId.isNotEmpty()) {
                    AdCacheManager.adQueue.add(cachedAd)
                }
                // The frequency cap counts the ad when it leaves the cache, before the main-thread
                // delivery runs.
                FrequencyCapManager.recordAdShown(cachedAd.adUnitInfo.freqCapCount, cachedAd.adUnitInfo.adUnitId)
                TaskRunner.runOnMainThread { onNativeAdReady(cachedAd, callback) }
                // The cache refill uses a fresh id from the clock and no callback, so its result
                // only goes into the cache.
                if (AdCacheManager.shouldCacheAd(unit)) {
                    requestHelper.loadAdUnit(context, unit, System.currentTimeMillis().toString(), listener, bidPrice)
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "LOAD_NATIVE_AD_EXCEPTION"
            )
        }
    }

    /**
     * Follows the same gate, retry and delivery steps as loadNativeAd. The differences are that
     * the lookup is by the first configured size and the fetch receives all sizes. An empty size
     * list returns without any listener call.
     */
    internal fun loadUnifiedAd(
        callback: (CrackleNativeAd) -> Unit,
        viewCallback: (CrackleAdView) -> Unit,
        unit: AdUnitInfo,
        requestId: String
    ) {
        if (destroyed.get() || adSizes.isEmpty()) return
        try {
            // The lookup may return a native object as well as a banner; onAdViewReady decides
            // which callback gets it.
            val cachedAd = AdCacheLookup.getBannerAdFromCacheList(unit, bidPrice, AdFormat2.U(), adSizes[0])
            val biddingEnabled = AdCacheManager.config.biddingEnabled
            // Without a bid price, a cached ad has to beat the expected net revenue of this unit
            val priceGate = if (!biddingEnabled || !unit.biddingAllowed || bidPrice != 0.0) {
                0.0
            } else {
                val normalizedRevenue =
                    AdCacheManager.session.payload.firstOrNull { it.label == unit.name }?.winRevenue
                        ?: 0.0
                normalizedRevenue * (1.0 - unit.revenueShare)
            }
            if (cachedAd == null || priceGate >= cachedAd.ad.eCpm) {
                if (AdRequestChecker.isRequested(requestId)) {
                    if (!AdReturnTracker.isAdReturned(requestId)) {
                        TaskRunner.runOnMainThread { reportNoFillFallback() }
                    }
                } else {
                    // The fallback callback re-enters this method with the same unit and request
                    // id once the helper calls it.
                    requestHelper.loadAd(context, adSizes, unit, requestId, listener, bidPrice, true, AdLoaderFallbackCallback(callback, viewCallback, unit, requestId))
                }
            } else if (!AdReturnTracker.isAdReturned(requestId)) {
                clearPendingAd()
                pendingAd = cachedAd
                AdCacheManager.cachedAds.remove(cachedAd)
                if (cachedAd.adUnitInfo.cachePolicy != 0 && cachedAd.adUnitInfo.cachePolicy != 1 && cachedAd.adRequestId.isNotEmpty()) {
                    AdCacheManager.adQueue.add(cachedAd)
                }
                FrequencyCapManager.recordAdShown(cachedAd.adUnitInfo.freqCapCount, cachedAd.adUnitInfo.adUnitId)
                TaskRunner.runOnMainThread { onAdViewReady(cachedAd, callback, viewCallback) }
                if (AdCacheManager.shouldCacheAd(unit)) {
                    requestHelper.loadAd(context, adSizes, unit, System.currentTimeMillis().toString(), listener, bidPrice)
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "LOAD_UNIFIED_AD_EXCEPTION"
            )
        }
    }

    /**
     * The overloads fill in LostToHigherBid and a winning price of 0.0 when these are not given.
     */
    @Keep
    fun sendLossNotice() {
        sendLossNotice(BidLossReason.LostToHigherBid, 0.0)
    }

    @Keep
    fun sendLossNotice(winBidPrice: Double) {
        sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)
    }

    @Keep
    fun sendLossNotice(bidLossReason: BidLossReason) {
        sendLossNotice(bidLossReason, 0.0)
    }

    @Keep
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        // An ad whose expiryTime is at or before now counts as expired and is cleared, so the
        // notice then carries a null ad.
        if (pendingAd == null || pendingAd!!.expiryTime <= System.currentTimeMillis()) {
            clearPendingAd()
            pendingAd = null
        }
        // A native-only loader has no sizes and reports under format N; otherwise the first sorted
        // size is used.
        NoticeSender.sendLossNotice(
            if (adSizes.isEmpty()) AdFormat2.N else adSizes[0],
            adUnitId,
            winBidPrice,
            pendingAd
        )
        // Clearing first means destroy finds no ad to re-cache or destroy after the loss notice;
        // afterwards every later loadAd call returns at once.
        pendingAd = null
        destroy()
    }

    @Keep
    fun sendWinNotice() {
        // Unlike the loss path, this keeps the ad and does not destroy the loader.
        NoticeSender.sendWinNotice(
            if (adSizes.isEmpty()) AdFormat2.N else adSizes[0],
            adUnitId,
            bidPrice,
            pendingAd
        )
    }

    @Keep
    fun sfp(floorPrice: Double) {
        // The floor is always stored under the U label, whatever sizes were configured, and
        // replaces bidPrice without the one-cent increment.
        MediationRateStore.addRate(AdFormat2.U().label, floorPrice)
        bidPrice = floorPrice
    }

    /** Fluent builder for [CrackleAdLoader]. A native ad callback via [forNativeAd] is required;
     * [forCrackleAdView] and a listener are optional. Call [build] last. */
    class Builder @Keep constructor(
        private val context: Context,
        private val adUnitId: String
    ) {
        private var nativeCallback: ((CrackleNativeAd) -> Unit)? = null
        private var adViewCallback: ((CrackleAdView) -> Unit)? = null
        /**
         * Filled only by forCrackleAdView; each call appends and sorts just its own batch.
         */
        private val adSizes: ArrayList<AdFormat2> = ArrayList()
        private var listener: CrackleAdViewAdListener? = null
        private var newListener: CrackleNewAdViewAdListener? = null

        /**
         * Uses an empty ad unit id.
         */
        @Keep
        constructor(context: Context) : this(context, "")

        /** Sets the callback that receives the loaded native ad on the main thread. */
        @Keep
        fun forNativeAd(callback: (CrackleNativeAd) -> Unit): Builder {
            this.nativeCallback = callback
            return this
        }

        /** Sets the callback that receives the ad view on the main thread, and the banner
         * sizes to request. At least one size is required. */
        @Keep
        fun forCrackleAdView(
            callback: (CrackleAdView) -> Unit,
            vararg adSizes: AdSize
        ): Builder {
            // Throws with the localized message from the app resources.
            if (adSizes.isEmpty()) throw IllegalArgumentException(
                context.resources.getString(R.string.banner_ad_size_txt)
            )
            this.adViewCallback = callback
            // These labels are handed to AdNetworkOrderComparator, which orders the mapped
            // formats; the first entry after sorting drives the unit lookup and the notices.
            val adNetworkOrder = listOf(
                AdFormat2.LeU.label, AdFormat2.AU(0, "").label, AdFormat2.CU(0, 0).label
            )
            this.adSizes.addAll(adSizes.map {
                when (it) {
                    AdSize.BANNER -> AdFormat2.U()
                    is AdSize.BANNER.CollapsibleBanner -> AdFormat2.U(it.position)
                    AdSize.LARGE -> AdFormat2.LU()
                    is AdSize.LARGE.CollapsibleLargeBanner -> AdFormat2.LU(it.position)
                    AdSize.RECTANGLE -> AdFormat2.RU
                    AdSize.LEADERBOARD -> AdFormat2.LeU
                    is AdSize.InlineAdaptive -> AdFormat2.AB(it.width, "inline")
                    is AdSize.AnchoredAdaptive -> AdFormat2.AB(it.width, "anchored")
                    is AdSize.AnchoredAdaptive.CollapsibleAdaptive -> AdFormat2.AB(it.width, it.position)
                    is AdSize.LargeAnchoredAdaptive -> AdFormat2.AB(it.width, "large_anchored")
                    is AdSize.LargeAnchoredAdaptive.CollapsibleAdaptive -> AdFormat2.AB(it.width, "large_anchored", it.position)
                    is AdSize.CUSTOM -> when {
                        // Custom sizes with standard dimensions map to the standard formats; for
                        // example, 320x100 becomes LU, and 300x600 becomes CU(300, 600).
                        it.width == 320 && it.height == 50 -> AdFormat2.U()
                        it.width == 320 && (it.height == 90 || it.height == 100) -> AdFormat2.LU()
                        it.width == 300 && it.height == 250 -> AdFormat2.RU
                        it.width == 728 && it.height == 90 -> AdFormat2.LeU
                        else -> AdFormat2.CU(it.width, it.height)
                    }
                }
            }.sortedWith(AdNetworkOrderComparator(adNetworkOrder)))
            return this
        }

        @Keep
        fun withCrackleListener(crackleAdViewAdListener: CrackleAdViewAdListener): Builder {
            this.listener = crackleAdViewAdListener
            return this
        }

        /** Initializes the SDK and returns the configured loader; fails without a native ad callback. */
        @Keep
        fun withCrackleListener(crackleNewAdViewAdListener: CrackleNewAdViewAdListener): Builder {
            this.newListener = crackleNewAdViewAdListener
            return this
        }

        @Keep
        fun build(): CrackleAdLoader {
            // Initialization runs on every build with an empty completion callback, before the
            // native callback check, so it happens even when build then throws.
            CrackleSdk.initialize(context) { }
            if (nativeCallback == null) throw IllegalArgumentException(context.resources.getString(R.string.native_ad_error_txt))
            // The builder's own ArrayList is passed rather than a copy, so a later
            // forCrackleAdView on this builder also changes the loader's sizes.
            return CrackleAdLoader(context, adSizes, adUnitId, nativeCallback, adViewCallback, listener, newListener)
        }
    }

    /**
     * Each invocation gets a new request id from the current time in milliseconds.
     */
    private inner class AdLoaderCallback(val nativeCallback: ((CrackleNativeAd) -> Unit)) :
        ((AdUnitInfo) -> Unit) {
        override fun invoke(unit: AdUnitInfo) {
            loadNativeAd(nativeCallback, unit, System.currentTimeMillis().toString())
        }
    }

    private inner class AdLoaderFallbackCallback(
        val nativeCallback: ((CrackleNativeAd) -> Unit),
        val viewCallback: ((CrackleAdView) -> Unit),
        val unit: AdUnitInfo,
        val requestId: String
    ) :
        (() -> Unit) {
        /**
         * The unit and requestId captured at construction are used (the loader's completion).
         */
        override fun invoke() {
            loadUnifiedAd(nativeCallback, viewCallback, unit, requestId)
        }
    }

    /**
     * Keeps the original request id, unlike AdLoaderCallback and LoadAdAction, which create new
     * ones.
     */
    private inner class AdLoaderRetryCallback(
        val callback: ((CrackleNativeAd) -> Unit),
        val unit: AdUnitInfo,
        val requestId: String
    ) :
        (() -> Unit) {
        override fun invoke() {
            loadNativeAd(callback, unit, requestId)
        }
    }

    private inner class LoadAdAction(
        val nativeCallback: ((CrackleNativeAd) -> Unit),
        val viewCallback: ((CrackleAdView) -> Unit)
    ) :
        ((AdUnitInfo) -> Unit) {
        override fun invoke(unit: AdUnitInfo) {
            loadUnifiedAd(
                nativeCallback,
                viewCallback,
                unit,
                System.currentTimeMillis().toString()
            )
        }
    }

    private fun reportNoFillDelayed() {
        listener?.onAdFailedToLoad(AdErrors.noFill)
        newListener?.onAdFailedToLoad(AdErrors.noFill)
    }

    private fun reportNoFillFallback() {
        listener?.onAdFailedToLoad(AdErrors.noFill)
        newListener?.onAdFailedToLoad(AdErrors.noFill)
    }

    /**
     * Calls the legacy listener first, then the new listener, then the native callback. A price is
     * reported only when config.z is set, and 0.0 otherwise.
     */
    private fun onNativeAdReady(
        cacheAd: CachedAd,
        callback: (CrackleNativeAd) -> Unit
    ) {
        listener?.onAdLoaded(
            if (AdCacheManager.config.z) {
                BidPriceCalculator.getPublisherEcpm(
                    cacheAd,
                    bidPrice
                )
            } else {
                0.0
            }
        )
        notifyNewListener(cacheAd)
        // The cast relies on the N-format lookup in loadNativeAd returning a native ad object.
        callback(cacheAd.adObject as CrackleNativeAd)
    }

    /** The new listener hears of the load with the ad's price and size; its clicks come by the ad's request id. */
    private fun notifyNewListener(cacheAd: CachedAd) {
        val newAdListener = newListener ?: return
        // A holder is added on every delivery to a loader that has a new listener, keyed by the
        // ad's request id.
        AdCacheManager.listenerHolders.add(AdListenerHolder(cacheAd.adRequestId, null, newAdListener))
        newAdListener.onAdLoaded(CrackleAd(
            if (AdCacheManager.config.z) BidPriceCalculator.getPublisherEcpm(cacheAd, bidPrice) else 0.0,
            cacheAd.ad.width, cacheAd.ad.height
        ))
    }

    private fun onAdViewReady(
        cacheAd: CachedAd,
        callback: (CrackleNativeAd) -> Unit,
        viewCallback: (CrackleAdView) -> Unit
    ) {
        listener?.onAdLoaded(
            if (AdCacheManager.config.z) {
                BidPriceCalculator.getPublisherEcpm(
                    cacheAd,
                    bidPrice
                )
            } else {
                0.0
            }
        )
        notifyNewListener(cacheAd)
        // Native objects go to the native callback; anything else is wrapped in a new
        // CrackleAdView built from the cached ad.
        val loadedAd = cacheAd.adObject
        if (loadedAd is CrackleNativeAd) {
            callback(loadedAd)
        } else {
            val view = CrackleAdView(context).apply {
                ad = cacheAd
                addAdView(cacheAd)
            }
            viewCallback(view)
            // Kept so that clearPendingAd can release this view when the ad is replaced or the
            // loader is destroyed.
            adView = view
        }
    }
}
