/*
 * Hosts one RTB banner ad in a FrameLayout, showing either HTML markup in a BannerWebView or a
 * VAST creative in a CrackleRtbMrecVideo. Callers set the ad unit, sizes, floor and listener, then
 * call loadAd or loadAndShowAd. requestAd checks that setup and runs loadBanner on an IO
 * coroutine, which stores the bid's markup, sets isHtmlAd and hands the parsed response to a
 * completion. Rendering is posted to the main thread, and isHtmlAd from the latest load decides
 * which view showAd renders and destroy tears down. Render failures are logged through
 * BidRequestManager and reported as onAdFailedToDisplay.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import tech.jalvalor.cracklertbsdk.AdSize
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.banner.webview.BannerWebView
import kotlinx.serialization.builtins.ListSerializer
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener
import tech.jalvalor.cracklertbsdk.network.DataState

class CrackleRtbBannerView : FrameLayout {
    internal var listener: CrackleRtbBannerViewListener? = null
    private var webView: BannerWebView? = null
    /**
     * setAdSizes appends, so calling it with [A] and then [B] requests both A and B.
     */
    internal val adSizes = ArrayList<AdSize>()
    internal var adUnitId = ""
    internal var floorPrice = 0.0
    private val adLoaded = AtomicBoolean(false)
    private val showRequested = AtomicBoolean(false)
    internal var impressionTracker = ""
    internal var demandPartner = ""
    internal var adm = ""
    private var mrecVideo: CrackleRtbMrecVideo? = null
    /**
     * Set only by loadBanner: false when the markup contains "<VAST", true otherwise.
     */
    internal val isHtmlAd = AtomicBoolean(false)
    /**
     * Assigned by loadBanner; reading it before the first load has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var dataState: DataState<String>
    internal var isTest = false

    @Keep
    constructor(context: Context) : super(context) {
        initWebView()
    }

    /** As the SSP adapter creates it: [isTest] marks its bid requests as test requests. */
    @Keep
    constructor(context: Context, isTest: Boolean) : super(context) {
        this.isTest = isTest
        initWebView()
    }

    @Keep
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initWebView()
    }

    @Keep
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initWebView()
    }

    /**
     * Every constructor builds the WebView up front, even for loads that turn out to be VAST; it
     * is only added to the layout in renderBanner.
     */
    private fun initWebView() {
        webView = BannerWebView(context)
    }

    @Keep
    fun setAdSizes(sizes: List<AdSize>) {
        this.adSizes.addAll(sizes)
    }

    @Keep
    fun setAdUnit(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    @Keep
    fun setFloorPrice(floorPrice: Double) {
        this.floorPrice = floorPrice
    }

    @Keep
    fun setListener(crackleRtbBannerViewListener: CrackleRtbBannerViewListener) {
        this.listener = crackleRtbBannerViewListener
    }

    @Keep
    fun loadAd() {
        requestAd(AdLoadCallback2)
    }

    @Keep
    fun showAd(ad: String) {
        try {
            // Expects a single BidResponse object, not the list that loadBanner parses, and relies
            // on isHtmlAd from the last load to pick the render path.
            val parse = ApiRequests.defaultJson.decodeFromString(BidResponse.serializer(), ad)
            if (isHtmlAd.get()) renderBannerOnMainThread(parse)
            else renderMrecOnMainThread(parse)
        } catch (throwable: Throwable) {
            BidRequestManager.logError(
                impressionTracker,
                "RENDERING_CACHE_BANNER_EXCEPTION Error is ${throwable.message}",
                demandPartner
            )
            listener?.onAdFailedToDisplay()
        }
    }

    @Keep
    fun loadAndShowAd(
        publisherDeadlineMs: Long
    ) {
        requestAd(BannerLoadCallback(this))
    }

    @Keep
    fun destroy() {
        // Which view is torn down follows isHtmlAd from the latest load; any throwable here is
        // swallowed without a callback.
        try {
            if (isHtmlAd.get()) {
                webView?.destroyAd()
            } else {
                mrecVideo?.destroy()
            }
            webView = null
            mrecVideo = null
            removeAllViews()
        } catch (_: Throwable) {
        }
    }

    /**
     * Request SDK to Fetch ad
     */
    private fun requestAd(completion: (BidResponse) -> Unit) {
        // Checks run in the order SDK init, ad unit, sizes; the first one that fails reports its
        // error code and no request is made.
        if (!CrackleRtbSdk.initStarted.get()) {
            listener?.onAdLoadFailed(AdErrorCodes.notInitialized)
            return
        }
        if (adUnitId.isEmpty()) {
            listener?.onAdLoadFailed(AdErrorCodes.missingAdUnitId)
            return
        }

        if (adSizes.isEmpty()) {
            listener?.onAdLoadFailed(AdErrorCodes.missingAdSizes)
            return
        }

        // The process-wide lifecycle scope keeps the request running even if this view is detached
        // meanwhile; loadBanner and the completion it calls run on an IO thread.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            loadBanner(completion)
        }
    }

    /**
     * Render HTML Banner on MainThread
     */
    internal fun renderBannerOnMainThread(bidResponse: BidResponse) {
        // The completion runs on an IO thread, so view changes must be posted to the main looper.
        Handler(Looper.getMainLooper()).post {
            renderBanner(bidResponse)
        }
    }

    /**
     * Render MREC video on MainThread
     */
    internal fun renderMrecOnMainThread(bidResponse: BidResponse) {
        Handler(Looper.getMainLooper()).post {
            renderMrec(bidResponse)
        }
    }

    /**
     * Render HTML Banner
     */
    private fun renderBanner(bidResponse: BidResponse) {
        try {
            // Success is reported before the WebView is attached, with missing bid fields replaced
            // by 0 or an empty string.
            listener?.onAdLoadSucceeded(
                AdData(
                    bidResponse.price ?: 0.0,
                    bidResponse.creativeWidth ?: 0,
                    bidResponse.creativeHeight ?: 0,
                    bidResponse.expiryTime ?: 0,
                    bidResponse.demandPartner ?: "",
                    bidResponse.coreConfigParams
                )
            )

            webView?.listener = BannerWebViewListener(this, bidResponse)

            //Regex replace crypto.randomUUID() with UUID.randomUUID().toString()
            val pattern = "crypto\\.randomUUID\\s*\\(\\s*\\)"
            val regex = Regex(pattern)
            val uuid = UUID.randomUUID().toString()
            // Every crypto.randomUUID() call in the markup, including ones with whitespace inside
            // the parentheses, becomes the same quoted UUID literal, so all such calls in one
            // creative share one value.
            val adDataWithUUID = regex.replace(bidResponse.adm ?: "", "\"$uuid\"")
            webView?.adData = adDataWithUUID

            // Convert the creative size from dp to pixels
            this.layoutParams = FrameLayout.LayoutParams(
                ((bidResponse.creativeWidth ?: 0).toFloat() * context.resources.displayMetrics.density + 0.5f).toInt(),
                ((bidResponse.creativeHeight ?: 0).toFloat() * context.resources.displayMetrics.density + 0.5f).toInt(),
                Gravity.CENTER
            )
            // The layout params above round to the nearest pixel: a 320 dp width at density 2.75
            // gives 320 × 2.75 + 0.5 = 880.5, truncated to 880; a missing size becomes 0 px.
            this.addView(webView)
        } catch (throwable: Throwable) {
            BidRequestManager.logError(
                impressionTracker,
                "Sdk Ver: 2.2.18 RENDERING_BANNER_EXCEPTION Error is ${throwable.message}",
                demandPartner
            )
            listener?.onAdFailedToDisplay()
        }
    }

    /**
     * Render MREC video
     */
    private fun renderMrec(bidResponse: BidResponse) {
        try {
            // A new video view replaces the stored one on each render; its listener is attached
            // only after load has been called on it.
            CrackleRtbMrecVideo(
                context
            ).also { crackleRtbMrecVideo ->
                mrecVideo = crackleRtbMrecVideo
            }.load(bidResponse.adm ?: "", false)
            mrecVideo?.setListener(MrecVideoListener(this, bidResponse))

            this.addView(mrecVideo)
        } catch (throwable: Throwable) {
            BidRequestManager.logError(
                impressionTracker, "RENDERING_MREC_EXCEPTION Error is ${throwable.message}", demandPartner
            )
            listener?.onAdFailedToDisplay()
        }
    }

    private companion object {
        const val NO_STATE = 0
    }
}
