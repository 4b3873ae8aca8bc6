/*
 * Shows a mediated banner ad inside an Android view and manages its lifecycle. Callers configure
 * it with the setters and setAdSizes, then call loadAd. loadAd calls requestAd, which either shows
 * a cached ad on the main thread through showCachedAd or hands the request to the shared
 * AdWaterfallLoader. getView then returns the ad's ViewGroup and keeps it in adContainer, so
 * destroyCurrentAd can later detach it or return it to AdCacheManager's cache. Auto refresh chains
 * loadAd and startAutoRefresh on TaskRunner's scheduler until pauseAutoRefresh or destroy cancels
 * it.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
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

/**
 * Each instance keeps its own formats, floor, listeners and current ad, but every instance shares
 * the companion's adViewFactory and AdCacheManager's global lists.
 */
class CrackleMediationAdView @Keep constructor(
    private val context: Context
) {
    @Keep
    fun destroy() {
        // Teardown is posted to the main thread, so state is cleared after destroy returns rather
        // than during it.
        TaskRunner.runOnMainThread { resetState(this) }
    }

    @Keep
    fun enableTestAd() {
        // Sets only this flag; nothing else in this class reads it.
        testAdEnabled.set(true)
    }

    /**
     * Returns the ad view, or an empty [FrameLayout] when no ad view is available.
     */
    @Keep
    fun getView(): View {
        // The ad object is expected to be a List whose first element is the displayable ViewGroup,
        // and a non-list or a missing element yields null. Casting itself never throws here, but
        // any Throwable still falls back to an empty FrameLayout.
        var view = try {
            currentAd?.adObject?.let { it as? List<*> }?.firstOrNull() as? ViewGroup
        } catch (t: Throwable) {
            ErrorLogger.reportError(t.stackTraceToString(), "ADD_AD_VIEW_EXCEPTION")
            return FrameLayout(context)
        }

        try {
            // The view is removed from its old parent first, because Android refuses to add a view
            // that already has a parent.
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)
                // Attribution is added only when both the global setting and the ad's SSP enable
                // it.
                if (AdCacheManager.settings.attributionEnabled) {
                    val ssp = AdCacheManager.sspMap[currentAd?.sspName]
                    if (ssp?.isAdAttributionEnabled() == true) {
                        AdAttributionHelper.addAdAttribution(
                            context,
                            view,
                            currentAd?.sspName ?: ""
                        )
                    }
                }
            } else {
                // Failures are reported with a full dump of the current ad's state, and the caller
                // still gets a usable empty FrameLayout.
                ErrorLogger.reportError(
                    "Returned empty view in mediation. ad = ${
                        currentAd?.toString()
                    }, ad?.ad = ${
                        currentAd?.adObject?.toString()
                    }, ad?.ssp = ${
                        currentAd?.sspName
                    }, ad?.ad as? List<*> = ${
                        (currentAd?.adObject as? List<*>)
                    }, firstOrNull() = ${
                        (currentAd?.adObject as? List<*>)?.firstOrNull()
                    }, firstOrNull() is ViewGroup = ${
                        (currentAd?.adObject as? List<*>)?.firstOrNull() is ViewGroup
                    }, isAdDestroyed = $destroyed, ",
                    "GET_VIEW_EXCEPTION"
                )
                view = FrameLayout(context)
            }
            // When newListener is set, add returns a non-null result, so the elvis branch is
            // skipped and only the new-style listener is registered under the ad's request id.
            newListener?.let {
                AdCacheManager.listenerHolders.add(
                    AdListenerHolder(
                        requestId = currentAd?.adRequestId ?: "",
                        view = it
                    )
                )
            } ?: listener?.let {
                AdCacheManager.listenerHolders.add(
                    AdListenerHolder(
                        requestId = currentAd?.adRequestId ?: "",
                        crackleAdViewAdListener = it
                    )
                )
            }
            // Kept so destroyCurrentAd can detach this exact container from its parent later,
            // including an empty fallback FrameLayout.
            adContainer = view
            return view
        } catch (t: Throwable) {
            ErrorLogger.reportError(t.stackTraceToString(), "ADD_AD_VIEW_EXCEPTION")
            return FrameLayout(context)
        }
    }

    @Keep
    fun loadAd() {
        // SDK initialization is requested on every load, with an empty completion callback.
        CrackleSdk.initialize(context) { }

        if (AndroidVersionCheck.isAndroidVersionBlocked()) {
            // On blocked Android versions the listeners get a no-fill error on the main thread and
            // no request is made.
            TaskRunner.runOnMainThread { notifyNoFill(this) }
            return
        }

        // After destroy, a load does nothing more than the initialization and version check above.
        if (destroyed.get()) return
        // setAdSizes must run first, otherwise loading throws with a localized message.
        if (adFormats.isEmpty()) throw IllegalArgumentException(
            context.resources.getString(R.string.banner_ad_size_txt)
        )
        // The view is registered before any request, even if the request later fails.
        ActivityAdViewRegistry.addView(this)
        val adUnitInfo = AdCacheManager.getAdUnitInfoForFormat(adFormats[0], adUnitId)
        // A nonzero bid price overrides any floor set through sfp, grossed up with the ad unit's
        // co value.
        if (bidPrice != 0.0) floorPrice = AdCacheManager.grossUp(
            bidPrice,
            adUnitInfo.co
        )
        // Put an adaptive format in front when the ad unit asks for one; failures are ignored.
        try {
            // getAndSet makes the insertion happen at most once per instance, so repeated loads
            // from auto refresh do not stack extra formats. A width of -1 adds nothing, 0 uses the
            // screen width in dp, and any other value is used as given. The layout label follows
            // the current first format: RB gives "inline", LB gives "large_anchored", and anything
            // else gives "anchored".
            if (!adaptiveFormatAdded.getAndSet(true)) when (adUnitInfo.adaptiveWidth) {
                -1 -> Unit
                0 -> adFormats.add(0, AdFormat2.AB(AdCacheManager.screenWidthDp(context), when (adFormats[0]) {
                    is AdFormat2.RB -> "inline"
                    is AdFormat2.LB -> "large_anchored"
                    else -> "anchored"
                }))
                else -> adFormats.add(0, AdFormat2.AB(adUnitInfo.adaptiveWidth, when (adFormats[0]) {
                    is AdFormat2.RB -> "inline"
                    is AdFormat2.LB -> "large_anchored"
                    else -> "anchored"
                }))
            }
        } catch (t: Throwable) {
        }
        // The current time in milliseconds serves as the request id, so each load gets a new id.
        requestAd(adUnitInfo, System.currentTimeMillis().toString())
        // The floor is stored only after requestAd has run, so that request is not affected by it.
        AdCacheManager.setFloor(adUnitInfo.adUnitId, floorPrice)
        AdStatsTracker.recordLaunchTime(adUnitInfo.adUnitId)
    }

    @Keep
    fun pauseAutoRefresh() {
        try {
            // cancel(false) does not interrupt a refresh that is already running; it only stops
            // one that has not started.
            refreshTask?.cancel(false)
        } catch (t: Throwable) {
            ErrorLogger.reportError(t.stackTraceToString(), "PAUSE_REFRESH_AD_EXCEPTION")
        }
    }

    /**
     * Sets the bid price from which the floor price is derived.
     * @param bidPrice the bid price to be used
     */
    @Keep
    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    @Keep
    fun sendLossNotice() {
        // Calls the two-argument form with LostToHigherBid and a win price of 0.0.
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

    /**
     * Sends a loss notification to the appropriate SSP when an auction is lost.
     *
     * @param bidLossReason Loss reason. The overloads without it use
     * [BidLossReason.LostToHigherBid].
     * @param winBidPrice Price of the highest bid to which the auction was lost.
     */
    @Keep
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        // This is true when there is no current ad or its expiry time is at or before now. For
        // example, with expiry 1000 and now 1500, the ad is destroyed first, so NoticeSender
        // receives null.
        if (currentAd?.expiryTime?.let { expiresAt -> expiresAt <= System.currentTimeMillis() } != false) {
            destroyCurrentAd()
            currentAd = null
        }
        // With no formats there is no format to report against, so nothing is sent and the view is
        // not destroyed.
        if (adFormats.isEmpty()) return
        NoticeSender.sendLossNotice(
            adFormats[0], adUnitId,
            winBidPrice, currentAd
        )
        // After reporting a loss, the ad is dropped and the whole view is torn down, so a later
        // load returns early.
        currentAd = null
        destroy()
    }

    /**
     * Sends a win notification to the winning SSP of an auction.
     */
    @Keep
    fun sendWinNotice() {
        // This expects setAdSizes to have run, since adFormats[0] is read directly. The win notice
        // uses floorPrice as the price.
        NoticeSender.sendWinNotice(adFormats[0], adUnitId, floorPrice, currentAd)
    }

    @Keep
    fun setAdSizes(vararg adSizes: AdSize) {
        // These keys are passed to AdOrderComparator2, which decides the final order of the mapped
        // formats.
        val defaultOrder = listOf(
            AdFormat2.LeB.key,
            AdFormat2.AB(0, "").key,
            AdFormat2.CB(0, 0).key
        )
        val formats = adSizes.map {
            when (it) {
                AdSize.BANNER -> AdFormat2.B()
                is AdSize.BANNER.CollapsibleBanner -> AdFormat2.B(it.position)
                AdSize.LARGE -> AdFormat2.LB()
                is AdSize.LARGE.CollapsibleLargeBanner -> AdFormat2.LB(it.position)
                AdSize.RECTANGLE -> AdFormat2.RB
                AdSize.LEADERBOARD -> AdFormat2.LeB
                is AdSize.InlineAdaptive -> AdFormat2.AB(it.width, "inline")
                is AdSize.AnchoredAdaptive -> AdFormat2.AB(it.width, "anchored")
                is AdSize.AnchoredAdaptive.CollapsibleAdaptive -> AdFormat2.AB(it.width, "anchored", it.position)
                is AdSize.LargeAnchoredAdaptive -> AdFormat2.AB(it.width, "large_anchored")
                is AdSize.LargeAnchoredAdaptive.CollapsibleAdaptive -> AdFormat2.AB(it.width, "large_anchored", it.position)
                is AdSize.CUSTOM -> when {
                    // Custom sizes that match standard sizes map to the standard formats. For
                    // example, 320x100 becomes LB() and 300x600 becomes CB(300, 600).
                    it.width == 320 && it.height == 50 -> AdFormat2.B()
                    it.width == 320 && (it.height == 90 || it.height == 100) -> AdFormat2.LB()
                    it.width == 300 && it.height == 250 -> AdFormat2.RB
                    it.width == 728 && it.height == 90 -> AdFormat2.LeB
                    else -> AdFormat2.CB(it.width, it.height)
                }
            }
        }
        // Sizes are appended, so calling this twice keeps the formats from both calls.
        adFormats.addAll(formats.sortedWith(AdOrderComparator2(defaultOrder)))
    }

    /**
     * Sets the AdUnitId.
     */
    @Keep
    fun setAdUnit(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    /**
     * Sets the [CrackleAdViewAdListener].
     */
    @Keep
    fun setListener(crackleAdViewAdListener: CrackleAdViewAdListener) {
        this.listener = crackleAdViewAdListener
    }

    /**
     * Sets the [CrackleNewAdViewAdListener].
     */
    @Keep
    fun setListener(crackleNewAdViewAdListener: CrackleNewAdViewAdListener) {
        this.newListener = crackleNewAdViewAdListener
    }

    /**
     * Sets the floor price used when looking up cached ads.
     * @param floorPrice the floor price to be used
     */
    @Keep
    fun sfp(floorPrice: Double) {
        // This floor applies only while bidPrice is 0.0, because loadAd overwrites it from a
        // nonzero bid price.
        this.floorPrice = floorPrice
    }

    // Schedules the next automatic refresh.
    @Keep
    fun startAutoRefresh() {
        try {
            if (adFormats.isNotEmpty()) {
                // No refresh is scheduled while ActivityAdViewRegistry reports this view as
                // visible.
                if (ActivityAdViewRegistry.isVisible(this)) return
                val adUnitInfo = AdCacheManager.getAdUnitInfoForFormat(adFormats[0], adUnitId)
                // A refreshSeconds value of 0 turns refresh off. For example, 30 gives a delay of
                // 30000 ms.
                if (adUnitInfo.refreshSeconds != 0) {
                    // The pending refresh is cancelled first, so at most one scheduled refresh
                    // belongs to this view.
                    pauseAutoRefresh()
                    val delayMillis = adUnitInfo.refreshSeconds.toLong() * 1000L
                    // The task runs on the scheduler's thread and calls refreshAd, which loads
                    // again and then reschedules itself.
                    refreshTask = TaskRunner.scheduler.schedule({
                        refreshAd(this@CrackleMediationAdView)
                    }, delayMillis, TimeUnit.MILLISECONDS)
                }

            }
        } catch (t: Throwable) {
            ErrorLogger.reportError(t.stackTraceToString(), "AD_VIEW_REFRESH_AD_EXCEPTION")
        }
    }

    companion object {
        /**
         * One loader is shared by every instance, both for waterfall requests and for reloading
         * the cache.
         */
        internal val adViewFactory = AdWaterfallLoader()
        private val initialized = AtomicBoolean(false)

        /**
         * Releases all resources held by the given [CrackleMediationAdView].
         *
         * This method is idempotent — calling it more than once is a no-op.
         */
        private fun resetState(view: CrackleMediationAdView) {
            // getAndSet lets only the first caller tear down the view; every later call returns at
            // once.
            if (view.destroyed.getAndSet(true)) return
            view.pauseAutoRefresh()
            ActivityAdViewRegistry.removeView(view)
            // The ad is destroyed while adFormats and the listeners are still set, and they are
            // cleared afterwards.
            view.destroyCurrentAd()
            view.listener = null
            view.newListener = null
            view.refreshTask = null
            view.adFormats.clear()
            view.adUnitId = ""
            view.floorPrice = 0.0
        }

        /**
         * Displays a cached ad in the view, updating state and notifying listeners.
         * Must be called on the main thread.
         */
        private fun showCachedAd(view: CrackleMediationAdView, cachedAd: CachedAd) {
            // The previous ad is released first, so a tracked one can go back to the cache before
            // the new one takes its place.
            view.destroyCurrentAd()
            view.currentAd = cachedAd
            // The ad leaves the shared cache while it is shown. Cache policies 0 and 1 are not
            // tracked. Other policies with a request id go to adQueue, where destroyCurrentAd can
            // find them again.
            AdCacheManager.cachedAds.remove(cachedAd)
            if (cachedAd.adUnitInfo.cachePolicy != 0) {
                if (cachedAd.adUnitInfo.cachePolicy != 1 && cachedAd.adRequestId.isNotEmpty()) AdCacheManager.adQueue.add(cachedAd)
            }
            // Frequency caps are counted only while the view still has formats, which is not the
            // case after reset.
            if (view.adFormats.isNotEmpty()) FrequencyCapManager.recordAdShown(
                cachedAd.adUnitInfo.freqCapCount,
                cachedAd.adUnitInfo.adUnitId
            )
            // Listeners hear onAdLoaded only on the first shown ad or when lastSspName is empty,
            // so later refreshes stay silent. The reported eCPM is 0.0 unless eCPM reporting is
            // enabled.
            if (view.firstLoad.getAndSet(false) || CrackleAdManager.lastSspName.isEmpty()) {
                view.listener?.onAdLoaded(
                    if (AdCacheManager.settings.ecpmEnabled) BidPriceCalculator.getPublisherEcpm(
                        cachedAd,
                        view.floorPrice
                    ) else 0.0
                )
                view.newListener?.onAdLoaded(
                    CrackleAd(
                        if (AdCacheManager.settings.ecpmEnabled) BidPriceCalculator.getPublisherEcpm(
                            cachedAd, view.floorPrice
                        ) else 0.0,
                        cachedAd.ad.width,
                        cachedAd.ad.height
                    )
                )
            }
        }

        private fun notifyNoFill(view: CrackleMediationAdView) {
            view.listener?.onAdFailedToLoad(AdErrors.noFill)
            view.newListener?.onAdFailedToLoad(AdErrors.noFill)
        }

        /**
         * Notifies all listeners that the ad failed to load.
         */
        private fun notifyLoadFailed(view: CrackleMediationAdView) {
            view.listener?.onAdFailedToLoad(AdErrors.noFill)
            view.newListener?.onAdFailedToLoad(AdErrors.noFill)
        }

        private fun refreshAd(view: CrackleMediationAdView) {
            // loadAd runs before startAutoRefresh, so each refresh makes a new request and then
            // schedules the next one.
            view.loadAd()
            view.startAutoRefresh()
        }
    }

    private var refreshTask: ScheduledFuture<*>? = null
    private var currentAd: CachedAd? = null
    private var listener: CrackleAdViewAdListener? = null
    private var newListener: CrackleNewAdViewAdListener? = null
    private var floorPrice = 0.0
    private var bidPrice = 0.0
    private var adContainer: ViewGroup? = null
    /**
     * A CopyOnWriteArrayList, because the scheduler thread reads it while setAdSizes, loadAd and
     * reset change it. Element 0 is the primary format used for lookups and notices.
     */
    internal val adFormats = CopyOnWriteArrayList<AdFormat2>()
    private var adUnitId: String = ""
    private val testAdEnabled = AtomicBoolean(false)
    /**
     * Starts true and is flipped by showCachedAd. It is also passed to the waterfall loader, which
     * shares the same flag.
     */
    private val firstLoad = AtomicBoolean(true)
    private val destroyed = AtomicBoolean(false)
    private val adaptiveFormatAdded = AtomicBoolean(false)

    internal fun requestAd(
        adUnitInfo: AdUnitInfo,
        adRequestId: String
    ) {
        // A destroyed view or a view without formats makes no request and reports nothing.
        if (destroyed.get() || adFormats.isEmpty()) return
        try {
            // A dynamic floor applies only when it is enabled, bidding is allowed and no explicit
            // floor is set. It equals (1 - revenueShare) times the multiplier of the session entry
            // labelled with the unit's name, or 0 if there is none. For example, revenueShare 0.3
            // and multiplier 2.0 give 1.4.
            val floorRtb = if (AdCacheManager.settings.dynamicFloorEnabled && adUnitInfo.biddingAllowed && floorPrice == 0.0) (1 - adUnitInfo.revenueShare) * (AdCacheManager.session.payload.find { it.label == adUnitInfo.name }?.multiplier ?: 0.0)
            else 0.0
            val floor = max(floorPrice, floorRtb)
            var cachedAd = AdCacheLookup.getBannerAdFromCacheList(adUnitInfo, floor, AdFormat2.B(), adFormats[0])
            // With no explicit floor and a request id that AdRequestChecker already reports as
            // loaded, the cache is searched again with no floor.
            if (floorPrice == 0.0 && cachedAd == null && AdRequestChecker.isLoaded(adRequestId)) {
                cachedAd = AdCacheLookup.getBannerAdFromCacheList(adUnitInfo, 0.0, AdFormat2.B(), adFormats[0])
            }
            // A cached ad is used only if its eCpm beats the dynamic floor. For example, an ad
            // found by the retry with eCpm 1.2 is rejected against 1.4 and falls through to the
            // branches below.
            if (cachedAd != null && floorRtb < cachedAd.ad.eCpm) {
                // When markAdReturned reports true, nothing is shown.
                if (AdReturnTracker.markAdReturned(adRequestId)) { return }
                TaskRunner.runOnMainThread { showCachedAd(this, cachedAd) }
                // After a cache hit the cache may be refilled with a fresh request id. That reload
                // is given the listener but no refresh action.
                if (AdCacheManager.shouldCacheAd(adUnitInfo, false)) adViewFactory.loadAd(context, adFormats.toList(), adUnitInfo, System.currentTimeMillis().toString(), listener, floorPrice)
            } else if (!AdRequestChecker.isRequested(adRequestId)) {
                // A request id that has not been requested yet starts a full waterfall, with
                // MediationAdViewRefreshAction tied to this view and request.
                adViewFactory.loadAd(context, adFormats.toList(), adUnitInfo, adRequestId, listener, floorPrice, true, firstLoad, MediationAdViewRefreshAction(this, adUnitInfo, adRequestId), {})
            } else if (!AdReturnTracker.markAdReturned(adRequestId)) TaskRunner.runOnMainThread { notifyLoadFailed(this) }
        } catch (t: Throwable) {
            ErrorLogger.reportError(t.stackTraceToString(), "LOAD_AD_VIEW_EXCEPTION")
        }
    }

    /**
     * Every path that does not throw ends with currentAd set to null.
     */
    private fun destroyCurrentAd() {
        try {
            currentAd?.let { ad ->
                if (ad.adUnitInfo.cachePolicy != 0) {
                    // An unexpired tracked ad goes back to cachedAds instead of being
                    // destroyed.
                    if (ad.adUnitInfo.cachePolicy != 1 && ad.adRequestId.isNotEmpty() && ad.expiryTime > System.currentTimeMillis()) {
                        // The ad goes back to the cache only if adQueue still holds its entry.
                        // Otherwise it falls through and is destroyed like any other ad.
                        val shownAd = AdCacheManager.adQueue.find { it.adRequestId == ad.adRequestId }
                        shownAd?.let {
                            AdCacheManager.adQueue.remove(it)
                            AdCacheManager.cachedAds.add(it)
                            // The cache is re-sorted with ECpmComparator after the insert. Because
                            // the ad stays alive, its container is only dropped and not detached.
                            if (AdCacheManager.cachedAds.size > 1) AdCacheManager.cachedAds.sortWith(ECpmComparator())
                            currentAd = null
                            adContainer = null
                            // Inside the inline let, this return leaves destroyCurrentAd itself
                            // and skips the SSP destroy below.
                            return
                        }
                    }
                }
                val ssp = AdCacheManager.sspMap[ad.sspName]
                (adContainer?.parent as? ViewGroup)?.removeView(adContainer)
                // The container is detached from its parent and emptied before the SSP releases
                // the ad.
                adContainer?.removeAllViews()
                (ad.adObject as? List<*>)?.lastOrNull()?.let { adToDestroy ->
                    ssp?.destroyBannerAd(adToDestroy)
                    adContainer?.let { AdAttributionHelper.removeAdAttribution(it) }
                }
                // The last list element is the handle passed to the SSP's destroyBannerAd, while
                // the first element is what getView shows.
                adContainer = null
            }
            currentAd = null
        } catch (t: Throwable) {
            ErrorLogger.reportError(t.stackTraceToString(), "DESTROY_AD_VIEW_EXCEPTION")
        }
    }
}
