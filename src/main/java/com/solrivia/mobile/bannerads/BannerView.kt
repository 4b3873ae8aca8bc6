/*
 * A FrameLayout that requests one banner bid, checks its price against a floor, and renders the
 * winning creative inside itself as HTML or video. The suspend load waits for SDK init, injects
 * services, builds BidParams from the size, load parameters and stored credentials, and asks
 * BidService for a bid. An accepted winner goes to onLoad, which on the main thread converts the
 * response, notifies the win, tears down the previous creative and picks a display path. Both
 * display paths clear the response cache, send shown or not-shown logs, fire the host callbacks
 * and store a teardown in onDestroy for destroy() to run.
 */
package com.solrivia.mobile.bannerads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.AdSize
import com.solrivia.bidservice.BidParams
import com.solrivia.bidservice.BidService
import com.solrivia.bidservice.ResponseCache
import com.solrivia.bidservice.openrtb.BidFailure
import com.solrivia.bidservice.openrtb.BidResult
import com.solrivia.bidservice.openrtb.BidSuccess
import com.solrivia.credentials.AdProvider
import com.solrivia.credentials.LogService
import com.solrivia.credentials.SdkLog
import com.solrivia.credentials.SessionLoggerService
import com.solrivia.ktx.dpToPx
import com.solrivia.mobile.SolriviaMobile
import com.solrivia.mobile.Initialization
import com.solrivia.mobile.LoadParams
import com.solrivia.mobile.ResponseData
import com.solrivia.mobile.UserIdProvider
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import com.solrivia.mobile.events.WinNotifier
import com.solrivia.mobile.getBidFloorIncludingFee
import com.solrivia.mobile.isActualPriceSatisfiesBidFloor
import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration
import com.solrivia.mobile.legacy.converters.toLegacy
import com.solrivia.mobile.legacy.rendering.bidding.data.bid.BidResponse
import com.solrivia.mobile.legacy.rendering.utils.broadcast.local.EventForwardingLocalBroadcastReceiver
import com.solrivia.mobile.legacy.rendering.views.interstitial.InterstitialManager
import com.solrivia.mobile.trackBUrl
import com.solrivia.mobile.views.AdViewManager
import com.solrivia.mobile.views.VideoView
import com.solrivia.serialization.json.defaultJson
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The injected services below are only set when load calls inject, which is why pause and resume
 * check isInitialized before using sessionLoggerService.
 */
class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var bidService: BidService

    @Inject
    lateinit var logService: LogService

    @Inject
    lateinit var responseCache: ResponseCache

    @Inject
    lateinit var sessionLoggerService: SessionLoggerService

    /**
     * Teardown for the creative currently hosted; null when nothing has been displayed or
     * destroy() already ran.
     */
    private var onDestroy: (() -> Unit)? = null

    /**
     * Fired on creative clicks in the HTML path and on click-through opening in the video path.
     */
    var onClicked: (() -> Unit)? = null
    /**
     * Reached from three sources: interstitial close, the browser-close broadcast, or video
     * click-through close.
     */
    var onClosed: (() -> Unit)? = null
    var onDisplayed: (() -> Unit)? = null
    /**
     * Receives a text reason, either from a creative load failure or from an exception thrown
     * while building the display.
     */
    var onFailed: ((reason: String) -> Unit)? = null

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Computed once on first use; if credentials or their config are absent, the cached value is
     * null for the life of this view.
     */
    private val sessionId by lazy {
        CredentialsHolder.credentialsResponse?.bannerAdFormatConfig?.generateSessionId()
    }

    /**
     * Replaced on every onLoad so each creative gets its own configuration and broadcastId.
     */
    internal var adUnitConfiguration: AdUnitConfiguration =
        AdUnitConfiguration.createBannerAdUnitConfiguration()
    /**
     * Used both as the requested formats and as the key for clearing responseCache.
     */
    private val adFormats = listOf(AdFormat.BANNER)

    /**
     * All listeners are attached before loadBidTransaction starts, and the close receiver is
     * registered after it.
     */
    private fun displayHtmlAd(
        bidParams: BidParams,
        bidResult: BidSuccess,
        response: BidResponse
    ) {
        val bannerView = AdViewManager(context, this, InterstitialManager())

        // The cached response is dropped before display so it is not served again, then the
        // creative is placed, the shown log queued and the host notified.
        bannerView.setOnViewReadyForImmediateDisplay {
            responseCache.remove(adFormats)
            showAdView(bidParams, bidResult, it)
            logShown(bidResult)
            onDisplayed?.invoke()
        }

        // A failed response is also removed from the cache; the not-shown log carries the
        // serialized response.
        bannerView.setOnFailedToLoad {
            responseCache.remove(adFormats)
            sendLogNotShown(bidResult)
            onFailed?.invoke(it.toString())
        }

        bannerView.setOnCreativeClicked {
            onClicked?.invoke()
        }

        bannerView.setOnCreativeInterstitialClosed {
            onClosed?.invoke()
        }

        bannerView.loadBidTransaction(adUnitConfiguration, response)

        // Keyed to this load's broadcastId, so only the close action from this creative's browser
        // reaches onClosed.
        val closeReceiver = EventForwardingLocalBroadcastReceiver(adUnitConfiguration.broadcastId,
            EventForwardingLocalBroadcastReceiver.EventForwardingBroadcastListener { action ->
                if ("com.solrivia.mobile.legacy.rendering.browser.close" == action) {
                    onClosed?.invoke()
                }
            }).apply {
            register(context, this)
        }

        // Holds the teardown for the most recent creative; the next load runs it first.
        onDestroy = {
            bannerView.destroy()
            context.applicationContext.unregisterReceiver(closeReceiver)
        }
    }

    /**
     * Unlike the HTML path, the video view is added to the layout immediately after loadAd rather
     * than waiting for a ready event.
     */
    private fun displayVideoAd(
        bidParams: BidParams,
        bidResult: BidSuccess,
        response: BidResponse
    ) {

        val videoView = VideoView(context, adUnitConfiguration)

        videoView.setOnDisplayed {
            responseCache.remove(adFormats)
            logShown(bidResult)
            onDisplayed?.invoke()
        }

        videoView.setOnLoadFailed {
            responseCache.remove(adFormats)
            sendLogNotShown(bidResult)
            onFailed?.invoke(it)
        }

        videoView.setOnClickThroughOpened {
            onClicked?.invoke()
        }

        videoView.setOnClickThroughClosed {
            onClosed?.invoke()
        }

        videoView.setVideoPlayerClick(true)

        videoView.loadAd(adUnitConfiguration, response)

        showAdView(bidParams, bidResult, videoView)

        // No receiver is registered on this path, so teardown only destroys the video view.
        onDestroy = {
            videoView.destroy()
        }
    }

    /**
     * Converts dp to pixels using this view's context.
     */
    private fun getDpAsPx(dp: Number): Float {
        return dp.dpToPx(context)
    }

    /**
     * Starts as a no-op so logShown can always remove the previous listener without a null check.
     */
    private var onAttachStateChangeListener: OnAttachStateChangeListener = object : OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {

        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }

    // The shown log is sent only once the view is attached to a window.
    private fun logShown(bidResult: BidSuccess) {
        // Drops any listener left by an earlier display so a replaced bid's shown log cannot fire
        // later.
        removeOnAttachStateChangeListener(onAttachStateChangeListener)
        onAttachStateChangeListener = object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Self-removal means reattaching the view never sends the shown log a second time.
                removeOnAttachStateChangeListener(this)
                sendLogShown(bidResult)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        }

        if (isAttachedToWindow) {
            removeOnAttachStateChangeListener(onAttachStateChangeListener)
            sendLogShown(bidResult)
        } else {
            addOnAttachStateChangeListener(onAttachStateChangeListener)
        }
    }

    /**
     * Returns a Job and completes asynchronously, so callers learn the display outcome only
     * through onDisplayed or onFailed.
     */
    internal fun onLoad(bidParams: BidParams, bidResult: BidSuccess) = coroutineScope.launch {
        adUnitConfiguration = AdUnitConfiguration.createBannerAdUnitConfiguration()

        val bidResponse = bidResult.bidResponse
        val winNotifier = WinNotifier()

        // Conversion, win notification, teardown and view creation all run on the main thread
        // because they create and remove child views.
        withContext(Dispatchers.Main) {
            val response = bidResponse.toLegacy(adUnitConfiguration)
            winNotifier.notifyWin(response)
            // The previous creative is torn down first, releasing its view and receiver before the
            // new one is built.
            destroy()
            // Only the display step is guarded; a throw there reaches onFailed as the exception's
            // text.
            try {
                if (bidResponse.isVideo) {
                    displayVideoAd(bidParams, bidResult, response)
                } else {
                    displayHtmlAd(bidParams, bidResult, response)
                }
            } catch (ex: Throwable) {
                onFailed?.invoke(ex.toString())
            }
        }
    }

    /**
     * Takes the general BidResult so it serves both a BidFailure and a success whose winning bid
     * is null.
     */
    private fun sendLogNotLoaded(bidResult: BidResult) {
        val bidRequest = bidResult.bidRequest
        logService.send(
            SdkLog(
                error = SdkLog.Error(code = 72414),
                providerId = 1,
                waterfallIndex = -2,
                format = "banner",
                sessionId = sessionId,
                ipv4 = bidRequest.device?.ip,
                ipv6 = bidRequest.device?.ipv6,
                uniqueId = bidRequest.user?.id
            )
        )
    }


    /**
     * The error text embeds the full response as JSON so the log records which response failed to
     * show.
     */
    private fun sendLogNotShown(bidResult: BidSuccess) {

        val bidRequest = bidResult.bidRequest

        logService.send(
            SdkLog(
                error = SdkLog.Error(
                    code = LogService.ERROR_PROVIDER_NOT_SHOWN,
                    text = defaultJson.encodeToString(
                        com.solrivia.bidservice.openrtb.response.BidResponse.serializer(),
                        bidResult.bidResponse
                    )
                ),
                providerId = AdProvider.SOLRIVIA_ID,
                waterfallIndex = 0,
                format = "banner",
                sessionId = sessionId,
                ipv4 = bidRequest.device?.ip,
                ipv6 = bidRequest.device?.ipv6,
                uniqueId = bidRequest.user?.id
            )
        )
    }

    /**
     * Calls trackBUrl on the response before sending the success log.
     */
    private fun sendLogShown(bidResult: BidSuccess) {
        bidResult.bidResponse.trackBUrl()

        val bidRequest = bidResult.bidRequest

        logService.send(
            SdkLog(
                providerId = AdProvider.SOLRIVIA_ID,
                waterfallIndex = 0,
                format = "banner",
                isOK = true,
                sessionId = sessionId,
                ipv4 = bidRequest.device?.ip,
                ipv6 = bidRequest.device?.ipv6,
                uniqueId = bidRequest.user?.id
            )
        )
    }

    /**
     * Bid dimensions take precedence over the requested size: a 300x250 bid on a 320x50 request is
     * laid out at 300 by 250 dp converted to pixels. With no winning bid nothing is added and
     * existing children stay.
     */
    private fun showAdView(bidParams: BidParams, bidResult: BidSuccess, creative: View) {
        val winningBid = bidResult.bidResponse.winningBid ?: return
        val width = winningBid.width ?: bidParams.adSize?.width
        val height = winningBid.height ?: bidParams.adSize?.height

        // Any previous creative view is removed, so the layout hosts one creative at a time.
        removeAllViews()
        // Without a known size the creative matches the parent's width and wraps its content's height.
        addView(
            creative,
            width?.let {
                getDpAsPx(it)
            }?.toInt() ?: -1,
            height?.let {
                getDpAsPx(it)
            }?.toInt() ?: -2
        )
    }

    /**
     * Safe to call repeatedly; after the first call onDestroy is null and later calls do nothing.
     */
    fun destroy() {
        onDestroy?.invoke()
        onDestroy = null
    }

    /**
     * Resolves to BannerLoadSuccess carrying the winning price, or BannerLoadFailure with a
     * reason.
     */
    suspend fun load(
        bannerSize: BannerSize = BannerSize.BANNER_320x50,
        loadParams: LoadParams = LoadParams(),
    ): BannerLoadResult = withContext(Dispatchers.Default) {

        // Init must finish and injection run before bidService and logService are used below.
        SolriviaMobile.awaitInit()
        Initialization.solriviaMobileComponent?.inject(this@BannerView)
        val credentialsResponse = CredentialsHolder.credentialsResponse
        val bannerAdFormatConfig = credentialsResponse?.bannerConfig
        bannerAdFormatConfig?.applyLoadTimeoutMs()

        val adFormats = adFormats
        val adSize = AdSize(
            width = bannerSize.width,
            height = bannerSize.height
        )
        // Explicit load parameters win over credential defaults: testMode falls back to the
        // credentials value and userId to UserIdProvider.
        val bidParams = BidParams(
            adFormats = adFormats,
            adSize = adSize,
            bidFloor = loadParams.bidFloor,
            impTagId = loadParams.placementName,
            countryAlpha3 = credentialsResponse?.countryAlpha3,
            ip = credentialsResponse?.ip,
            publisherId = bannerAdFormatConfig?.publisherId,
            privacyParams = loadParams.privacyParams?.toRequestPrivacyParams(),
            testMode = loadParams.testMode ?: credentialsResponse?.testMode,
            testCreativeId = loadParams.testCreativeId,
            userId = loadParams.userId ?: UserIdProvider.getUserId(context),
            requestTimeoutMs = bannerAdFormatConfig?.requestTimeoutMs,
            ext = bannerAdFormatConfig?.openRtbExt
        )
        // The bid-floor cache is used only when the credentials flag is exactly 1; null or any
        // other value disables it.
        when (
            val bidResult = bidService.getBid(
                bidParams = bidParams,
                useCache = credentialsResponse?.useBidFloorCache == 1
            )
        ) {
            is BidFailure -> {
                // Failed bids are logged as not loaded before the failure is returned.
                sendLogNotLoaded(bidResult)
                BannerLoadFailure(error = bidResult.error)
            }
            is BidSuccess -> {
                val winningBid = bidResult.bidResponse.winningBid
                if (winningBid == null) {
                    sendLogNotLoaded(bidResult)
                    BannerLoadFailure(error = "Winning bid is null")
                } else {
                    // Without a banner config the floor is null and is passed as such to the price
                    // check.
                    val minPrice = bannerAdFormatConfig?.let {
                        it.getBidFloorIncludingFee(
                            loadParams.placementName
                        )
                    }
                    if (!bidResult.bidResponse.isActualPriceSatisfiesBidFloor(minPrice)) {
                        // This rejection returns without sending a log and without touching the
                        // view.
                        return@withContext BannerLoadFailure(error = "no fill")
                    }
                    // onLoad only launches work on its own scope, so success is returned before
                    // the creative has displayed or failed.
                    withContext(Dispatchers.Main) {
                        onLoad(bidParams = bidParams, bidResult = bidResult)
                    }
                    return@withContext BannerLoadSuccess(ResponseData(winningBid.price))
                }
            }
        }
    }

    /**
     * Callback form for non-coroutine callers: runs the suspend load in a new main-thread scope
     * and delivers the result on the main thread.
     */
    fun load(
        bannerSize: BannerSize = BannerSize.BANNER_320x50,
        loadParams: LoadParams = LoadParams(),
        callback: (result: BannerLoadResult) -> Unit,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            callback(load(bannerSize, loadParams))
        }
    }

    /**
     * Skipped when load has never run, since sessionLoggerService is only injected there.
     */
    fun pause() {
        if (::sessionLoggerService.isInitialized) {
            sessionLoggerService.pauseSession()
        }
    }

    fun resume() {
        if (::sessionLoggerService.isInitialized) {
            sessionLoggerService.resumeSession()
        }
    }
}
