/*
 * A FrameLayout that shows one banner ad through a BannerAdView2 and can auto-refresh it by
 * loading a second BannerAdView2 that replaces the first once it has started. A public load method
 * creates a single LoadCallback, which forwards events to the app's BannerAdListener. The first
 * result it receives records the refresh time and may start a coroutine loop that periodically
 * calls requestAd. renderAd attaches the current ad and swaps in the refresh ad. Attach, detach,
 * visibility and foreground changes all re-check whether the loop should run. destroy drops the
 * listener, stops the loop and releases both ads.
 */
package com.opera.ads.banner

import ads.AdError2
import ads.AdSize2
import ads.config.AuctionType
import ads.config.ScopeHolder
import ads.config.checkContext
import ads.config.checkInitialized
import ads.config.clampRefreshInterval
import ads.config.sdkConfig
import app.ads.load.AdState
import app.ads.load.BannerAdView2
import app.lifecycle.ForegroundManager
import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import ads.util.Logger2
import ads.util.postToMain
import com.opera.ads.AdBid
import com.opera.ads.callback.AdEventListener
import com.opera.ads.crypto.AdContainerView
import com.opera.ads.visibility.AdVisibility
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BannerAdView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context.applicationContext, attrs, defStyleAttr) {
    /**
     * Set once through setAdSize and setPlacementId; later calls are ignored while the field is
     * non-null.
     */
    private var adSize: AdSize2? = null
    private var placementId: String? = null

    /**
     * Set only by the first accepted load and cleared only by destroy; while it is null, requestAd
     * does nothing.
     */
    private var loadCallback: LoadCallback? = null
    /**
     * The ad shown in this view; refreshAd holds the next ad, loaded by auto refresh, until
     * renderAd swaps it in.
     */
    private var currentAd: BannerAdView2? = null
    private var autoRefreshIntervalSeconds: Int? = null
    private var refreshAd: BannerAdView2? = null
    /**
     * True from the start of a replacement until its completion callback runs; it blocks new
     * refreshes and a second replacement.
     */
    private var replacing: Boolean = false
    /**
     * Counts the refresh loads started; each load result passes it to BannerRequest.create.
     */
    private var refreshCount: Int = 0

    /**
     * Uptime in ms at the start of the current refresh period; -1 until the first result arrives,
     * which keeps updateAutoRefresh from starting the loop.
     */
    private var lastRefreshUptime: Long = -1L
    /**
     * An interval set through setAutoRefreshInterval wins; otherwise the current ad's interval is
     * used if it is positive. The chosen value is clamped and converted from seconds, so 30
     * becomes 30000 if the clamp leaves it unchanged. With neither value, the SDK default in ms
     * applies.
     */
    private val autoRefreshIntervalMillis: Long
        get() {
            val suggestedSeconds = autoRefreshIntervalSeconds
                    ?: currentAd?.refreshInterval?.takeIf { it > 0 }
            return if (suggestedSeconds != null) {
                clampRefreshInterval(suggestedSeconds).toDuration(DurationUnit.SECONDS).inWholeMilliseconds
            } else {
                sdkConfig.defaultAutoRefreshIntervalMillis
            }
        }
    private val uptime: Long
        get() = SystemClock.uptimeMillis()
    private var autoRefreshJob: Job? = null

    /**
     * True only while the app's onAdFailed runs, so that a destroy called from inside it defers
     * releasing the ads.
     */
    private var inErrorCallback: Boolean = false
    private var destroyed: Boolean = false

    /**
     * Starts a new refresh period; each tick of the refresh loop also calls it.
     */
    internal fun onAdLoaded() {
        lastRefreshUptime = uptime
    }

    private fun loadAdInternal(
            bidResponse: String?,
            auctionType: AuctionType,
            listener: BannerAdListener
    ) {
        // Any failed condition makes the call a silent no-op; because loadCallback is cleared only
        // together with destroyed, a view accepts at most one load.
        if (listener.checkInitialized() != null && listener.checkContext(context) != null && !destroyed && loadCallback == null) {
            loadCallback = LoadCallback(listener)
            requestAd(autoRefresh = false, bidResponse = bidResponse, auctionType = auctionType)
        }
    }

    /**
     * Needs a LoadCallback. A missing size or a blank placement fails through the callback; auto
     * refresh loads a new refreshAd, and the initial request loads currentAd.
     */
    internal fun requestAd(autoRefresh: Boolean, bidResponse: String?, auctionType: AuctionType) {
        val listener = loadCallback ?: return
        Logger2.d(TAG, "refreshAd, autoRefresh: $autoRefresh")

        when {
            adSize == null -> listener.onAdFailed(AdError2.invalidRequest("No AdSize2 for Banner!"))
            placementId.isNullOrBlank() -> listener.onAdFailed(AdError2.invalidRequest("No valid placement ID for Banner!"))
            autoRefresh -> {
                var shouldRefresh = true
                // A view that is off-screen and still has an unexpired ad is not refreshed; with
                // no current ad this check does not skip.
                if (!getGlobalVisibleRect(visibleRect) && currentAd?.isExpired() == false) {
                    Logger2.d(TAG, "skip auto refresh: invisible to user and current ad is still valid")
                    shouldRefresh = false
                }
                // If refreshAd is null, loadedAd is null first, so isExpired()!! is never reached.
                if (shouldRefresh && (replacing || refreshAd?.loadedAd != null && !refreshAd?.isExpired()!!)) {
                    Logger2.d(TAG, "skip auto refresh: an auto refreshed ad is still valid")
                    shouldRefresh = false
                }
                if (shouldRefresh) {
                    // An earlier refresh ad that was never swapped in is destroyed before the new
                    // one replaces it.
                    refreshCount++
                    refreshAd?.destroy()
                    // Refresh loads always use a regular auction and no bid response, whatever
                    // type the initial load used.
                    val refreshBannerAd2 = BannerAdView2(
                            context,
                            placementId!!,
                            adSize!!,
                            auctionType = AuctionType.REGULAR
                    ).also {
                        refreshAd = it
                    }
                    // Using the same LoadCallback sends refresh results to the app listener and
                    // renders them.
                    refreshBannerAd2.listener = listener
                    refreshBannerAd2.load(null)
                }
            }
            else -> {
                if (currentAd == null) {
                    if (bidResponse != null) {
                        // A server bid response turns auto refresh off before the load starts.
                        setAutoRefreshEnabled(false)
                    }
                    val adView = BannerAdView2(context, placementId!!, adSize!!, auctionType = auctionType)
                    currentAd = adView
                    adView.listener = listener
                    adView.load(bidResponse)
                } else {
                    // A second initial request on the same view fails instead of replacing the ad.
                    listener.onAdFailed(AdError2.invalidState("Ad has been started or used!"))
                }
            }
        }
    }

    /**
     * Does nothing when destroyed or detached. With no current ad, a waiting refresh ad is
     * promoted first; a current ad in the started state is attached, and a started refresh ad
     * replaces it.
     */
    internal fun renderAd() {
        if (!destroyed && isAttachedToWindow) {
            if (currentAd == null) {
                refreshAd?.let { currentAd = it; refreshAd = null }
            }
            if (currentAd?.state is AdState.Started) {
                Logger2.d(TAG, "renderAd: Render current banner ad")
                currentAd?.session?.reportRequest()
                currentAd?.attachTo(this)
            }
            if (refreshAd?.state is AdState.Started && !replacing) {
                Logger2.d(TAG, "renderAd: Replace current banner ad with refresh ad")
                replacing = true
                refreshAd?.session?.reportRequest()
                // The completion runs later; if the view was destroyed by then, destroy handles
                // the cleanup, so it returns without touching any state.
                refreshAd?.attachReplacing(this, oldAdView = currentAd) {
                    if (destroyed) return@attachReplacing
                    replacing = false
                    // The old ad is destroyed and the refresh ad becomes current, which frees
                    // refreshAd for the next cycle.
                    currentAd?.destroy()
                    currentAd = refreshAd
                    refreshAd = null
                }
            }
        }
    }

    private fun updateAutoRefresh() {
        // The loop runs only when: the view is not destroyed; refresh is enabled; the ad's refresh
        // interval is positive (or, when it has none, the size is listed); a load was accepted; a
        // result has been recorded; and the ad is missing or expired, or the app is in the
        // foreground with this view attached and shown. A refresh interval of 0 blocks the loop
        // and does not fall back to the size check.
        val shouldAutoRefresh = !destroyed && autoRefreshEnabled &&
                (currentAd?.refreshInterval?.toInt()?.let { it > 0 } ?: (adSize in autoRefreshAdSizes)) &&
                loadCallback != null && lastRefreshUptime > 0 &&
                (currentAd?.isExpired() != false || (ForegroundManager.instance.isForeground() && isAttachedToWindow && isShown))

        if (shouldAutoRefresh) {
            // Starts at most one loop; a second call while it runs changes nothing.
            if (autoRefreshJob != null) return
            autoRefreshJob = ScopeHolder.defaultScope.launch {
                while (isActive) {
                    // Read on every pass, so a new interval takes effect on the next wait.
                    val interval = autoRefreshIntervalMillis
                    // Waits until the next multiple of the interval after lastRefreshUptime; an
                    // interval of 30000 with 12000 ms elapsed gives a wait of 18000 ms.
                    delay(interval - (uptime - lastRefreshUptime) % interval)
                    onAdLoaded()
                    requestAd(autoRefresh = true, bidResponse = null, auctionType = AuctionType.REGULAR)
                }
            }
        } else {
            autoRefreshJob?.cancel()
            autoRefreshJob = null
        }
    }

    /**
     * On by default; setAutoRefreshEnabled(false) or any server-bid load turns it off.
     */
    private var autoRefreshEnabled = true

    /**
     * Forwards BannerAdView2 events to the app listener; after clearListener, events are dropped,
     * while results still update depth and call render.
     */
    inner class LoadCallback(
            private var listener: BannerAdListener?
    ) : AdEventListener {
        /**
         * Never reset, so it counts every load and failure result over the view's life, refresh
         * results included.
         */
        private var nestingDepth: Int = 0

        override fun onAdLoaded() {
            beginLoad()
            listener?.onAdLoaded(BannerRequest.create(this@BannerAdView, refreshCount))
            renderAd()
        }

        override fun onAdClicked() {
            listener?.onAdClicked()
        }

        override fun onAdImpression() {
            listener?.onAdImpression()
        }

        override fun onAdFailed(error: AdError2) {
            // Read before beginLoad increments the depth.
            val outermostCall = nestingDepth == 0
            beginLoad()
            if (!outermostCall) {
                // Only a failure that arrives before any other result is reported
                return
            }
            // Lets destroy() called from inside the callback defer releasing the ads
            inErrorCallback = true
            try {
                listener?.onAdFailed(error)
            } finally {
                // Cleared in finally so the flag does not stay set if the listener throws.
                inErrorCallback = false
            }
        }

        fun clearListener() {
            listener = null
        }

        /**
         * Post-increments the depth; only the very first result records the uptime and re-checks
         * auto refresh, which can then start the loop because lastRefreshUptime is now positive.
         */
        private fun beginLoad() {
            if (nestingDepth++ == 0) {
                this@BannerAdView.onAdLoaded()
                updateAutoRefresh()
            }
        }
    }

    /**
     * The order matters: setting destroyed and nulling loadCallback first makes updateAutoRefresh
     * cancel the loop and turns requestAd and renderAd into no-ops before the ads are released.
     */
    fun destroy() {
        destroyed = true
        loadCallback?.clearListener()
        loadCallback = null
        updateAutoRefresh()
        val release = Runnable {
            releaseAds()
        }
        if (inErrorCallback) {
            // Release the ads once the running error callback has returned.
            release.postToMain()
        } else {
            release.run()
        }
    }

    /**
     * Also clears replacing, so no swap state is left behind.
     */
    private fun releaseAds() {
        currentAd?.destroy()
        currentAd = null
        refreshAd?.destroy()
        refreshAd = null
        replacing = false
    }

    fun getAdSize(): AdSize2? {
        return adSize
    }

    /**
     * Null before a load has finished and after destroy.
     */
    val bid: AdBid?
        get() = currentAd?.loadedAd?.bid

    fun getPlacementId(): String? {
        return placementId
    }

    fun isAdInvalidated(): Boolean {
        // True when there is no current ad or it has expired.
        return currentAd?.isExpired() != false
    }

    fun loadAd(listener: BannerAdListener) {
        // Regular auction with no bid response.
        loadAdInternal(
                bidResponse = null,
                auctionType = AuctionType.REGULAR,
                listener = listener
        )
    }

    fun loadC2SBidAd(listener: BannerAdListener) {
        // Client-bidding auction with no bid response.
        loadAdInternal(
                bidResponse = null,
                auctionType = AuctionType.CLIENT_BIDDING,
                listener = listener
        )
    }

    fun loadRtbAd(bidResponse: String, listener: BannerAdListener) {
        // Server-bidding load with the given response; requestAd also turns auto refresh off.
        loadAdInternal(bidResponse = bidResponse,
                auctionType = AuctionType.SERVER_BIDDING,
                listener = listener)
    }

    /**
     * Registered with ForegroundManager while the view is attached; each notification re-checks
     * auto refresh.
     */
    private val visibilityListener = AdVisibility.VisibilityObserver { updateAutoRefresh() }

    init {
        ForegroundManager.instance.initialize(context)
    }

    fun pause() {
        currentAd?.onPause()
    }

    fun resume() {
        currentAd?.onResume()
    }

    fun setAdSize(value: AdSize2?) {
        if (adSize == null) {
            adSize = value
        }
    }

    fun setAutoRefreshEnabled(enabled: Boolean) {
        if (autoRefreshEnabled != enabled) {
            autoRefreshEnabled = enabled
            updateAutoRefresh()
        }
    }

    /**
     * Takes effect from the next wait of a running loop; it does not re-check whether the loop
     * should run.
     */
    fun setAutoRefreshInterval(seconds: Int) {
        autoRefreshIntervalSeconds = seconds
    }

    fun setPlacementId(value: String?) {
        if (placementId == null) {
            placementId = value
        }

    }

    /**
     * Registers for foreground changes, renders an ad that may have started while the view was
     * detached, then re-checks auto refresh.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ForegroundManager.instance.run {
            attachView(this@BannerAdView)
            addCallback(visibilityListener)
        }
        renderAd()
        updateAutoRefresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once the view is detached, the posted re-check stops the loop unless the current ad is
        // missing or expired.
        ForegroundManager.instance.removeCallback(visibilityListener)
        // Re-evaluated later on the main thread instead of right away.
        Runnable { updateAutoRefresh() }.postToMain()
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        val isAdContainerView = child is AdContainerView
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Re-evaluated later on the main thread instead of right away.
        Runnable { updateAutoRefresh() }.postToMain()
    }

    companion object {
        private const val TAG = "BannerAdView"

        /**
         * Shared scratch rectangle for getGlobalVisibleRect; only the call's return value is used.
         */
        private val visibleRect = Rect()

        /**
         * Sizes that auto-refresh when the current ad gives no refresh interval.
         */
        private val autoRefreshAdSizes = listOf(AdSize2.BANNER, AdSize2.MEDIUM_RECTANGLE)
    }
}
