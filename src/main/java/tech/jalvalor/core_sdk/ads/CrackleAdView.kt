/*
 * A banner container view that turns the requested sizes into an ordered list of ad formats and
 * finds an ad for them, either in the shared cache or through a waterfall loader shared by all
 * instances. The ad's view is then hosted as this view's only ad child. Sizes must be set before
 * loadAd, which may put an adaptive format first and then hands off to loadOrShowAd. On a cache
 * hit, loadOrShowAd swaps the shown ad on the main thread through releaseAdView and addAdView. On
 * a miss it starts a load whose callback calls loadOrShowAd again with the same request id.
 * Reusable ads move between AdCacheManager.cachedAds and adQueue while shown, and destroy is
 * one-shot.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdSize
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.core.ActivityAdViewRegistry
import tech.jalvalor.core_sdk.core.AdAttributionHelper
import tech.jalvalor.core_sdk.core.AdCacheLookup
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdListenerHolder
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.NoticeSender
import tech.jalvalor.core_sdk.core.AdRequestChecker
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AndroidVersionCheck
import tech.jalvalor.core_sdk.core.BidPriceCalculator
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.core.ECpmComparator
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.FrequencyCapManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

class CrackleAdView : FrameLayout {

    companion object {
        /**
         * A single loader in the companion object, so every CrackleAdView instance shares it and
         * its state.
         */
        internal val adLoader = AdWaterfallLoader()
        @JvmField
        val loadFlag = AtomicBoolean(false)
    }

    /**
     * Handle of the pending refresh. startAutoRefresh replaces it and pauseAutoRefresh cancels it.
     */
    private var refreshFuture: ScheduledFuture<*>? = null
    /**
     * Element 0 is the primary format, used for ad unit lookup, cache lookup and notices. The
     * copy-on-write list lets scheduler-thread readers iterate it while destroy clears it on the
     * main thread.
     */
    internal val adFormats = CopyOnWriteArrayList<AdFormat2>()

    /**
     * The ad currently shown, or null when the view is empty.
     */
    internal var ad: CachedAd? = null
    internal var adUnitId: String = ""
    private var adViewListener: CrackleAdViewAdListener? = null
    private var newAdViewListener: CrackleNewAdViewAdListener? = null

    /**
     * Set by sfp, or derived from bidPrice in loadAd. A value of 0.0 means no explicit floor,
     * which enables the dynamic floor and the zero-floor fallback in loadOrShowAd.
     */
    private var floorPrice: Double = 0.0
    /**
     * Stored by sendBidPrice and only used at the next loadAd.
     */
    private var bidPrice: Double = 0.0
    private val testAdEnabled = AtomicBoolean(false)

    /**
     * True until the first ad is shown from cache. The same AtomicBoolean is also handed to the
     * loader.
     */
    private val firstLoad = AtomicBoolean(true)
    /**
     * Keeps the adaptive format from being inserted again on later loadAd calls, including
     * refreshes.
     */
    private val adaptiveAdded = AtomicBoolean(false)
    /**
     * Once set, loadAd and loadOrShowAd return early and destroy does nothing more.
     */
    private val destroyed = AtomicBoolean(false)

    @Keep
    constructor(context: Context) : super(context) {
        // Each constructor starts SDK initialization with an empty callback, so views inflated
        // from XML trigger it too.
        initSdk()
    }

    @Keep
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initSdk()
    }

    @Keep
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initSdk()
    }

    fun initSdk() {
        CrackleSdk.initialize(context) {}
    }

    /**
     * Call this method in Activity.onDestroy() or Fragment.onDestroyView()
     */
    @Keep
    fun destroy() {
        // Runs on the main thread because it removes child views. getAndSet makes every call after
        // the first a no-op.
        TaskRunner.runOnMainThread {
            if (destroyed.getAndSet(true)) return@runOnMainThread
            pauseAutoRefresh()
            ActivityAdViewRegistry.removeView(this)
            releaseAdView()
            adViewListener = null
            newAdViewListener = null
            // Clearing adFormats makes any later loadOrShowAd, sendLossNotice or sendWinNotice
            // return without work.
            refreshFuture = null
            adFormats.clear()
            adUnitId = ""
            floorPrice = 0.0
        }
    }

    /**
     * Call this method to request test ads
     */
    @Keep
    fun enableTestAd() {
        testAdEnabled.set(true)
    }

    /**
     * Call this method to request a new ad
     */
    @Keep
    fun loadAd() {
        // This check comes before the destroyed check, so blocked versions report noFill to
        // whichever listeners are still set.
        if (AndroidVersionCheck.isAndroidVersionBlocked()) {
            TaskRunner.runOnMainThread {
                adViewListener?.onAdFailedToLoad(AdErrors.noFill)
                newAdViewListener?.onAdFailedToLoad(AdErrors.noFill)
            }
            return
        }
        if (destroyed.get()) return
        // Calling loadAd before setAdSizes throws, with a message taken from the app resources.
        if (adFormats.isEmpty()) {
            throw IllegalArgumentException(
                context.resources.getString(R.string.banner_ad_size_txt).toString()
            )
        }
        ActivityAdViewRegistry.addView(this)
        // The primary format together with the unit id selects this view's ad unit configuration.
        val adUnitInfo = AdCacheManager.getAdUnitInfoForFormat(adFormats[0], adUnitId)
        // A bid price, when set, replaces any floor from sfp with its gross-up using the unit's co
        // value.
        if (bidPrice != 0.0) {
            floorPrice = AdCacheManager.grossUp(bidPrice, adUnitInfo.co)
        }
        try {
            // An adaptiveWidth of -1 turns the adaptive size off, 0 means the screen width in dp,
            // and any other value is used as the width. The type is chosen from the old first
            // format before the insert, so [RB] becomes [AB(w, "inline"), RB], and AB is primary
            // from then on.
            if (adUnitInfo.adaptiveWidth != -1 && !adaptiveAdded.get()) {
                if (adUnitInfo.adaptiveWidth == 0) {
                    adFormats.add(
                        0,
                        AdFormat2.AB(
                            w = AdCacheManager.screenWidthDp(context),
                            t = when (adFormats[0]) {
                                is AdFormat2.RB -> "inline"
                                is AdFormat2.LB -> "large_anchored"
                                else -> "anchored"
                            }
                        )
                    )
                } else {
                    adFormats.add(
                        0,
                        AdFormat2.AB(
                            w = adUnitInfo.adaptiveWidth,
                            t = when (adFormats[0]) {
                                is AdFormat2.RB -> "inline"
                                is AdFormat2.LB -> "large_anchored"
                                else -> "anchored"
                            }
                        )
                    )
                }
                // Set only after a successful insert. If the insert throws, the next loadAd tries
                // again.
                adaptiveAdded.set(true)
            }
        } catch (e: Throwable) {
            // The adaptive format is optional; on failure the configured sizes are used as they are.
        }
        // Each loadAd uses the current time in milliseconds as a new request id, so every refresh
        // is a separate request.
        loadOrShowAd(adUnitInfo, System.currentTimeMillis().toString())
        // The floor is recorded after loadOrShowAd has started, and that work may still be running
        // on other threads.
        AdCacheManager.setFloor(adUnitInfo.adUnitId, floorPrice)
        AdStatsTracker.recordLaunchTime(adUnitInfo.adUnitId)
    }

    /**
     * Stops the automatic refresh cycle. Pending refresh is cancelled.
     * The currently loaded ad is NOT destroyed — only the timer is paused.
     *
     * Use in Activity.onPause() or Fragment.onPause() to prevent
     * the SDK from refreshing ads while the app is in background.
     */
    @Keep
    fun pauseAutoRefresh() {
        try {
            // cancel(false) lets a refresh that is already running finish. refreshFuture keeps the
            // cancelled future.
            refreshFuture?.cancel(false)
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "PAUSE_REFRESH_AD_EXCEPTION")
        }
    }

    @Keep
    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    @Keep
    fun sendLossNotice() {
        // The overloads default to LostToHigherBid and a winning price of 0.0.
        return sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice = 0.0)
    }

    @Keep
    fun sendLossNotice(winBidPrice: Double) {
        return sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)
    }

    @Keep
    fun sendLossNotice(bidLossReason: BidLossReason) {
        return sendLossNotice(bidLossReason, 0.0)
    }

    @Keep
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        val current = ad
        // A missing or expired ad is released first, so the notice below receives null for it.
        if (current == null || current.expiryTime <= System.currentTimeMillis()) {
            releaseAdView()
            ad = null
        }
        // Sending a loss notice ends this view: it is destroyed right after. If the view is
        // already destroyed, adFormats is empty and nothing is sent.
        if (adFormats.isNotEmpty()) {
            NoticeSender.sendLossNotice(adFormats[0], adUnitId, winBidPrice, ad)
            ad = null
            destroy()
        }
    }

    @Keep
    fun sendWinNotice() {
        if (adFormats.isNotEmpty()) {
            // The win notice reports floorPrice and leaves the view and its ad in place.
            NoticeSender.sendWinNotice(adFormats[0], adUnitId, floorPrice, ad)
        }
    }

    /**
     * Call this method to set AdSize objects
     */
    @Keep
    fun setAdSizes(vararg adSizes: AdSize) {
        // These priority values feed AdOrderComparator2. AB(0, "") and CB(0, 0) are built only to
        // read their priority.
        val priority = listOf(
            AdFormat2.LeB.priority,
            AdFormat2.AB(w = 0, t = "").priority,
            AdFormat2.CB(0, 0).priority
        )
        // Collapsible variants carry their position into the format.
        val optimalSizes = adSizes.map {
            when (it) {
                AdSize.BANNER -> {
                    AdFormat2.B()
                }
                is AdSize.BANNER.CollapsibleBanner -> {
                    AdFormat2.B(it.position)
                }
                AdSize.LARGE -> {
                    AdFormat2.LB()
                }
                is AdSize.LARGE.CollapsibleLargeBanner -> {
                    AdFormat2.LB(it.position)
                }
                AdSize.RECTANGLE -> {
                    AdFormat2.RB
                }
                AdSize.LEADERBOARD -> {
                    AdFormat2.LeB
                }
                is AdSize.InlineAdaptive -> {
                    AdFormat2.AB(w = it.width, t = "inline")
                }
                is AdSize.AnchoredAdaptive -> {
                    AdFormat2.AB(w = it.width, t = "anchored")
                }
                is AdSize.AnchoredAdaptive.CollapsibleAdaptive -> {
                    AdFormat2.AB(
                        w = it.width,
                        t = "anchored",
                        p = it.position
                    )
                }
                is AdSize.LargeAnchoredAdaptive -> {
                    AdFormat2.AB(w = it.width, t = "large_anchored")
                }
                is AdSize.LargeAnchoredAdaptive.CollapsibleAdaptive -> {
                    AdFormat2.AB(
                        w = it.width,
                        t = "large_anchored",
                        p = it.position
                    )
                }
                is AdSize.CUSTOM -> {
                    // Custom sizes that match a standard size become that format: 320x50 becomes
                    // B, 320x90 or 320x100 becomes LB, 300x250 becomes RB and 728x90 becomes LeB.
                    // Anything else, such as 468x60, becomes CB(468, 60).
                    if (it.width == 320 && it.height == 50) {
                        AdFormat2.B()
                    } else if (it.width == 320 && (it.height == 90 || it.height == 100)) {
                        AdFormat2.LB()
                    } else if (it.width == 300 && it.height == 250) {
                        AdFormat2.RB
                    } else if (it.width == 728 && it.height == 90) {
                        AdFormat2.LeB
                    } else {
                        AdFormat2.CB(it.width, it.height)
                    }
                }
            }
        }
        // addAll appends, so calling setAdSizes twice adds to the earlier formats instead of
        // replacing them.
        adFormats.addAll(optimalSizes.sortedWith(AdOrderComparator2(priority)))
    }

    /**
     * Call this method to set AdUnit
     */
    @Keep
    fun setAdUnit(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    /**
     * Call this method to set CrackleAdViewAdListener
     */
    @Keep
    fun setListener(crackleAdViewAdListener: CrackleAdViewAdListener) {
        adViewListener = crackleAdViewAdListener
    }

    /**
     * Call this method to set CrackleNewAdViewAdListener
     */
    @Keep
    fun setListener(crackleNewAdViewAdListener: CrackleNewAdViewAdListener) {
        newAdViewListener = crackleNewAdViewAdListener
    }

    /**
     * Call this method to set the minimum bid price
     */
    @Keep
    fun sfp(floorPrice: Double) {
        // A value of 0.0 counts as no floor.
        this.floorPrice = floorPrice
    }

    /**
     * Starts the automatic refresh cycle: after the ad unit's refresh interval
     * loadAd() is called and the next refresh is scheduled.
     *
     * Call this in Activity.onResume() or Fragment.onResume().
     * Typically paired with pauseAutoRefresh() in onPause().
     */
    @Keep
    fun startAutoRefresh() {
        try {
            // Scheduling happens only when sizes are set and ActivityAdViewRegistry.isVisible
            // returns false for this view.
            if (adFormats.isNotEmpty() && ActivityAdViewRegistry.isVisible(this).not()) {
                val adUnitInfo = AdCacheManager.getAdUnitInfoForFormat(adFormats[0], adUnitId)
                // A refreshSeconds of 0 turns refresh off for the unit.
                if (adUnitInfo.refreshSeconds != 0) {
                    // Cancelling first keeps at most one refresh pending, even when this is called
                    // repeatedly.
                    pauseAutoRefresh()
                    // For example, 30 seconds gives a delay of 30000 ms.
                    val delay = adUnitInfo.refreshSeconds * 1000L
                    refreshFuture = TaskRunner.scheduler.schedule(
                        Runnable {
                            // Runs on the scheduler thread. Each run loads and then schedules the
                            // next, so the chain continues until paused or the start conditions
                            // fail.
                            loadAd()
                            startAutoRefresh()
                        },
                        delay,
                        TimeUnit.MILLISECONDS
                    )
                }
            }
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "AD_VIEW_REFRESH_AD_EXCEPTION")
        }
    }

    /**
     * Empties the view and either returns the shown ad to the ready cache or destroys it through
     * its SSP. Any error is logged, never thrown.
     */
    fun releaseAdView() {
        try {
            val current = ad
            if (current != null) {
                // An unexpired reusable ad goes back from the used list to the ready cache instead of being destroyed.
                if (current.adUnitInfo.cachePolicy != 0 && current.adUnitInfo.cachePolicy != 1 &&
                    current.adRequestId.isNotEmpty() && current.expiryTime > System.currentTimeMillis()
                ) {
                    val cachedAd = AdCacheManager.adQueue.find { it.adRequestId == current.adRequestId }
                    if (cachedAd != null) {
                        AdCacheManager.adQueue.remove(cachedAd)
                        AdCacheManager.cachedAds.add(cachedAd)
                        // Keeps cachedAds ordered by ECpmComparator after the re-insert.
                        if (AdCacheManager.cachedAds.size > 1) {
                            AdCacheManager.cachedAds.sortWith(ECpmComparator())
                        }
                        ad = null
                        removeAllViews()
                        return
                    }
                }
                val ssp = AdCacheManager.sspMap[current.sspName]
                (current.adObject as? List<*>)?.lastOrNull()?.let {
                    ssp?.destroyBannerAd(it)
                    AdAttributionHelper.removeAdAttribution(this)
                }
            }
            // Also reached when no ad is shown, so the view always ends up empty.
            ad = null
            removeAllViews()
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "DESTROY_AD_VIEW_EXCEPTION")
        }
    }

    fun loadOrShowAd(adUnitInfo: AdUnitInfo, adRequestId: String) {
        // Also called back from the loader with the same request id, so it has to handle both a
        // first try and a retry.
        if (destroyed.get() || adFormats.isEmpty()) return
        try {
            // Without an explicit floor, the floor is derived from the last winning bid of this ad unit.
            val dynamicFloor = if (AdCacheManager.settings.dynamicFloorEnabled &&
                adUnitInfo.biddingAllowed && floorPrice == 0.0
            ) {
                // For example, revenueShare 0.3 and a last multiplier of 2.0 give 0.7 × 2.0 = 1.4.
                // With no matching entry the multiplier is 0.0, so the floor is 0.0.
                val lastBid = AdCacheManager.session.payload.find { it.label == adUnitInfo.name }
                (1 - adUnitInfo.revenueShare) * (lastBid?.multiplier ?: 0.0)
            } else {
                0.0
            }
            // The effective floor is the larger of the explicit and dynamic floors. With no
            // explicit floor, once the request has loaded, a second lookup at 0.0 still finds an
            // ad that fell below the dynamic floor.
            val cacheAd = AdCacheLookup.getBannerAdFromCacheList(adUnitInfo, maxOf(floorPrice, dynamicFloor), AdFormat2.B(), adFormats[0])
                ?: if (floorPrice == 0.0 && AdRequestChecker.isLoaded(adRequestId)) {
                    AdCacheLookup.getBannerAdFromCacheList(adUnitInfo, 0.0, AdFormat2.B(), adFormats[0])
                } else {
                    null
                }
            if (cacheAd != null) {
                // The same request id can arrive here directly and through the loader callback.
                // The AdReturnTracker result decides whether this call shows the ad.
                if (!AdReturnTracker.markAdReturned(adRequestId)) {
                    // The cache moves run on the main thread together with the view swap, before
                    // addAdView.
                    TaskRunner.runOnMainThread {
                        releaseAdView()
                        ad = cacheAd
                        // Taking the ad out of readyAds keeps other views from showing it.
                        // Reusable ads are tracked in adQueue so releaseAdView can hand them back.
                        AdCacheManager.cachedAds.remove(cacheAd)
                        if (cacheAd.adUnitInfo.cachePolicy != 0 && cacheAd.adUnitInfo.cachePolicy != 1 &&
                            cacheAd.adRequestId.isNotEmpty()
                        ) {
                            AdCacheManager.adQueue.add(cacheAd)
                        }
                        FrequencyCapManager.recordAdShown(cacheAd.adUnitInfo.freqCapCount, cacheAd.adUnitInfo.adUnitId)
                        addAdView(cacheAd)
                        // onAdLoaded fires on the first load, or whenever CrackleAdManager.lastSspName is
                        // empty. Otherwise later loads stay silent. The reported eCPM is 0.0 when
                        // eCPM is disabled in settings.
                        if (firstLoad.getAndSet(false) || CrackleAdManager.lastSspName.isEmpty()) {
                            adViewListener?.onAdLoaded(
                                if (AdCacheManager.settings.ecpmEnabled) {
                                    BidPriceCalculator.getPublisherEcpm(cacheAd, floorPrice)
                                } else 0.0
                            )
                            newAdViewListener?.onAdLoaded(
                                CrackleAd(
                                    if (AdCacheManager.settings.ecpmEnabled) {
                                        BidPriceCalculator.getPublisherEcpm(cacheAd, floorPrice)
                                    } else 0.0,
                                    cacheAd.ad.width,
                                    cacheAd.ad.height
                                )
                            )
                        }
                    }
                    // After a cache hit, when caching is allowed, a background load with a fresh
                    // id refills the cache. It has no retry callback.
                    if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) {
                        adLoader.loadAd(
                            context,
                            adFormats.toList(),
                            adUnitInfo,
                            System.currentTimeMillis().toString(),
                            adViewListener,
                            floorPrice
                        )
                        return
                    }
                }
            } else {
                // On a miss, a request is started only once per id. Its callback re-enters this
                // method to show what it cached.
                if (!AdRequestChecker.isRequested(adRequestId)) {
                    adLoader.loadAd(
                        context,
                        adFormats.toList(),
                        adUnitInfo,
                        adRequestId,
                        adViewListener,
                        floorPrice,
                        true,
                        firstLoad,
                        { loadOrShowAd(adUnitInfo, adRequestId) },
                        {}
                    )
                    return
                }
                // Already requested and still no ad in cache: noFill is reported, at most once per
                // id as gated by the tracker.
                if (!AdReturnTracker.markAdReturned(adRequestId)) {
                    TaskRunner.runOnMainThread {
                        adViewListener?.onAdFailedToLoad(AdErrors.noFill)
                        newAdViewListener?.onAdFailedToLoad(AdErrors.noFill)
                    }
                    return
                }
            }
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "LOAD_AD_VIEW_EXCEPTION")
        }
    }

    fun addAdView(cacheAd: CachedAd) {
        try {
            removeAllViews()
            // The first element of adObject is expected to be the ad's ViewGroup.
            var adView = (cacheAd.adObject as? List<*>)?.firstOrNull() as? ViewGroup
            if (adView != null) {
                // Remove ad container from view hierarchy
                (adView.parent as? ViewGroup)?.removeView(adView)
                // Add ad attribution if enabled
                if (AdCacheManager.settings.attributionEnabled &&
                    AdCacheManager.sspMap[cacheAd.sspName]?.isAdAttributionEnabled() == true
                ) {
                    AdAttributionHelper.addAdAttribution(context, this, cacheAd.sspName)
                }
                // Existing FrameLayout params are reused. Otherwise wrap-content params (-2, -2)
                // are created, and gravity is centered in both cases.
                adView.layoutParams = (adView.layoutParams as? LayoutParams ?: LayoutParams(-2, -2).apply {
                    gravity = Gravity.CENTER
                }).apply {
                    gravity = Gravity.CENTER
                }
            } else {
                ErrorLogger.reportError(
                    "Returned empty view " +
                            "ad = $ad, " +
                            "ad?.adObject = ${ad?.adObject}, " +
                            "ad?.sspName = ${ad?.sspName}, " +
                            "ad?.adObject as? List<*> = ${ad?.adObject as? List<*>}, " +
                            "firstOrNull() = ${(ad?.adObject as? List<*>)?.firstOrNull()}, " +
                            "firstOrNull() is ViewGroup = ${(ad?.adObject as? List<*>)?.firstOrNull() is ViewGroup}, " +
                            "isAdDestroyed = $destroyed, ",
                    "GET_VIEW_EXCEPTION"
                )
                // Without a view, an empty FrameLayout is added so the container still ends up
                // cleared.
                adView = FrameLayout(context)
            }
            // Only one listener is registered per request id, and the new-style listener takes
            // precedence.
            val newListener = newAdViewListener
            if (newListener != null) {
                AdCacheManager.listenerHolders.add(AdListenerHolder(cacheAd.adRequestId, null, newListener))
            } else {
                val listener = adViewListener
                if (listener != null) {
                    AdCacheManager.listenerHolders.add(AdListenerHolder(cacheAd.adRequestId, listener))
                }
            }
            addView(adView)
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "ADD_AD_VIEW_EXCEPTION")
        }
    }
}
