/*
 * Adapts one ad source to the SSP interface. A load gets an adJson list whose index 3 picks how
 * the payload passed as the unit id becomes an ad: a downloaded image, a script rendered in a
 * WebView, an RTB object, or a video MREC. Successes go to CrackleAdManager.cacheAd. Each load
 * owns an isCompleted flag starting at false and an adFailedCounter starting at 1. Success and
 * timeout report only by flipping the flag while the counter is above 0, and failures report only
 * by taking the counter to 0 while the flag is false. Show and destroy calls then act on what was
 * cached.
 */
package tech.jalvalor.s13

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.Keep
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdLoadListener
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.network.ApiClient
import tech.jalvalor.core_sdk.ssp.SSP
import tech.jalvalor.core_sdk.ssp.adapterVersion
import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.ads.RtbMrecListener
import tech.jalvalor.ads.VideoMrecSSPInterface
import tech.jalvalor.ads.AdClickWebViewClient as AdWebViewClient
import tech.jalvalor.ads.AdViewFactory as MrecLoader
import tech.jalvalor.ads.BannerListener as VideoLoadCallback
import tech.jalvalor.ads.ImpressionPreDrawListener as PreDrawListener
import tech.jalvalor.ads.RtbInterstitialListener as RtbLoadInterstitialAdCallback
import tech.jalvalor.ads.RtbRewardedListener as RtbLoadRewardedAdCallback
import tech.jalvalor.ads.VideoMrecListener as MrecVideoLoadCallback

@Keep
class ZZS13 : SSP {

    /**
     * Holds process-wide state shared by every ZZS13 instance: the singleton, the optional video
     * MREC adapter and the IO coroutine scope.
     */
    companion object {
        internal val MREC_VIDEO_CONFIG_PARAMS =
            ""

        /**
         * getInstance hands out this instance. The constructor is still public, so other instances
         * can exist, and they would share the companion's mrecSSPInterface and sdkIoScope.
         */
        private val sdkInstance = ZZS13()

        @Keep
        fun getInstance(): ZZS13 = sdkInstance

        /**
         * Only init sets this, when the optional adapter is found through reflection. While it is
         * null, type "3" banner loads fail and destroyBannerAd has no destroyVideo to call.
         */
        private var mrecSSPInterface: VideoMrecSSPInterface? = null

        /**
         * IO-dispatched scope for pixel requests and for RTB object setup. SupervisorJob keeps one
         * failing child from cancelling the scope or its other children, and nothing in this class
         * cancels the scope.
         */
        internal val sdkIoScope =
            CoroutineScope(Dispatchers.IO + SupervisorJob())
    }

    /**
     * Built fresh on every read, with code -1. Every load or show failure in this class that is
     * not a no-fill reports this error.
     */
    internal val internalErrorMsg: AdsError
        get() = AdsError(-1, "Internal Error")

    // --------------------------- ASYNCHRONOUSLY FIRED PIXELS ---------------------------------

    internal fun firePings(url: String) {
        // Fire-and-forget: the GET runs on sdkIoScope, its result is ignored, and firePings
        // returns at once without waiting.
        sdkIoScope.launch {
            ApiClient.request(url, "GET")
        }
    }

    // ------------------ END ---------------------- ASYNCHRONOUSLY FIRED PIXELS ---------------------------------

    private fun scriptToHtml(script: String): String {
        // Wraps raw ad markup in a minimal HTML5 page whose html and body have zero margin and
        // padding, so the creative sits flush against the WebView edges. trimIndent strips the
        // template's common leading indentation. The script is inserted after head exactly as
        // given, with no escaping.
        return """
            <!DOCTYPE html>
            <html>
                <head>
                    <style>
                        html, body {
                            margin: 0;
                            padding: 0;
                        }
                    </style>
                </head>
              $script
            </html>
        """.trimIndent()
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 320 dp gives
     * 880.5, which becomes 880, and 50 dp gives 137.5 + 0.5 = 138.
     */
    internal fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Returns width and height in dp. onAdSucceeded scales them with dpToPx for the frame but puts
     * the raw dp values in the CrackleAd it caches. Formats that no branch lists, such as
     * AdFormat2.CB and AdFormat2.CU, reach else and get 320x50.
     */
    internal fun getBannerSize(adFormat: AdFormat2): Pair<Int, Int> {
        return when (adFormat) {
            // BannerFormat and UnifiedFormat use 320x50 (standard mobile banner)
            is AdFormat2.B,
            is AdFormat2.U,
            is AdFormat2.AB,
            is AdFormat2.AU -> Pair(320, 50)

            // Large banners use 320x100
            is AdFormat2.LB,
            is AdFormat2.LU -> Pair(320, 100)

            // Rectangle/MREC banners use 300x250
            AdFormat2.RB,
            AdFormat2.RU -> Pair(300, 250)

            // Leaderboard banners use 728x90
            AdFormat2.LeB,
            AdFormat2.LeU -> Pair(728, 90)

            // Default to standard banner size for other cases
            else -> Pair(320, 50)
        }
    }

    /**
     * Builds the WebView for script creatives with JavaScript and DOM storage on, no cache, no
     * zoom and no scrolling. If any setup step throws, the error is reported and the WebView is
     * still returned with whatever settings had been applied, so callers always receive a view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initializeWebView(
        context: Context,
        data: List<*>,
        listener: CrackleNewAdViewAdListener? = null,
        interstitialListener: CrackleNewAdListener? = null
    ): WebView {
        val webView = WebView(context)

        try {
            // Basic settings
            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // LOAD_NO_CACHE sends every resource request to the network instead of reusing a
                // cached response.
                cacheMode = WebSettings.LOAD_NO_CACHE
                allowContentAccess = false
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
            }

            // Scroll containers, scroll bars and overscroll are all off, so a fixed-size creative
            // cannot be dragged or bounced inside its frame.
            webView.isScrollContainer = false
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false
            webView.overScrollMode = View.OVER_SCROLL_NEVER

            // A hardware layer renders the WebView into a GPU texture.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // AdWebViewClient receives both listeners, the adJson list and this adapter. Exactly
            // one listener is non-null: banner loads pass the view listener, and full-screen loads
            // pass the interstitial one.
            webView.webViewClient = AdWebViewClient(listener, data, context, interstitialListener, this)

            webView.webChromeClient = WebChromeClient()

        } catch (e: Throwable) {
            // Each report tags the stack trace with a query string of the SSP key, core version,
            // SDK version and adapter version. Every catch in this class uses the same tag.
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
            )
        }
        return webView
    }

    /**
     * Polls the rendered page until every fragment expected in data[5] is present, then hands the
     * view to onAdSucceeded. The first call runs 500 ms after loadDataWithBaseURL with retryCount
     * 1. Each miss reschedules itself 500 ms later while retryCount is at most 8, so checks run at
     * counts 1 to 9, about 500 ms to 4500 ms after the load. A miss on count 9 is a no-fill.
     */
    private fun checkWebViewContent(
        context: Context,
        webView: WebView,
        adFormat: AdFormat2,
        adUnitId: String,
        listener: CrackleNewAdViewAdListener?,
        interstitialListener: CrackleNewAdListener?,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        data: List<*>,
        errorValue: Int,
        ttlValue: String,
        retryCount: Int = 1,
        adFailedCounter: AtomicInteger,
        isCompleted: AtomicBoolean
    ) {
        try {
            // evaluateJavascript returns its result as a JSON value, so the HTML arrives quoted
            // with <, >, / and double quotes escaped, and the replacements undo those escapes. A
            // null result becomes an empty page source.
            webView.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();") { content ->
                val pageSource = content.orEmpty()
                    .replace("\\u003C","<")
                    .replace("\\u003E",">")
                    .replace("\\/","/")
                    .replace("\\\"","\"")
                // The expected content is unescaped the same way so both sides compare in the same
                // form, then split on ~~~ into fragments. For "ab~~~cd" the page must contain both
                // ab and cd. data[5] must be a String.
                val contentToSearch = (data[5] as String)
                    .replace("\\u003C","<")
                    .replace("\\u003E",">")
                    .replace("\\/","/")
                    .replace("\\\"","\"")
                    .split("~~~")

                // Set true after each fragment that matches. The first missing fragment resets it
                // to false and stops the loop, so true at the end means every fragment matched.
                var adContentFound = false
                for(content in contentToSearch) {
                    if (!pageSource.contains(content)) {
                        adContentFound = false
                        break
                    }
                    adContentFound = true
                }

                if(adContentFound) {
                    onAdSucceeded(context, webView, adFormat, listener, interstitialListener, onAdLoad, setBidPrice, price, data, errorValue, ttlValue, adFailedCounter, isCompleted)
                } else {
                    if (retryCount <= 8) {
                        // Each retry is posted back to the main thread, because WebView methods
                        // such as evaluateJavascript must be called there.
                        TaskRunner.runOnMainThreadWithDelayed({
                            checkWebViewContent(context, webView, adFormat, adUnitId, listener, interstitialListener, onAdLoad, setBidPrice, price, data, errorValue, ttlValue, retryCount + 1, adFailedCounter, isCompleted)
                        }, 500)
                    } else {
                        // A no-fill is reported only if no success or timeout has claimed
                        // isCompleted and this decrement takes the counter from 1 to 0. Both
                        // listeners are called, and the one the loader did not supply is null.
                        if (!isCompleted.get()) {
                            if (adFailedCounter.decrementAndGet() == 0) {
                                listener?.onAdFailedToLoad(AdErrors.noFill)
                                interstitialListener?.onAdFailedToLoad(AdErrors.noFill)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
            )
        }
    }

    /**
     * Turns a rendered view into a cached ad. Listed view formats wrap the view in a fixed-size
     * frame and cache that frame. AdFormat2.I, R, RI and AO cache [view, data[3]], which
     * showFullScreenAd later reads as [ad, type code]. Both branches cache and call setBidPrice
     * before the isCompleted check, so a timeout that fired first suppresses onAdLoaded but not
     * the caching. Any other format counts as one failed attempt.
     */
    private fun onAdSucceeded(
        context: Context,
        webView: View,
        adFormat: AdFormat2,
        listener: CrackleNewAdViewAdListener?,
        interstitialListener: CrackleNewAdListener?,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        data: List<*>,
        errorValue: Int,
        ttlValue: String,
        adFailedCounter: AtomicInteger,
        isCompleted: AtomicBoolean
    ) {
        try {
            // Handle different ad formats
            when {
                adFormat is AdFormat2.B || adFormat is AdFormat2.U ||
                        adFormat is AdFormat2.AB || adFormat is AdFormat2.AU ||
                        adFormat is AdFormat2.CB || adFormat is AdFormat2.CU ||
                        adFormat is AdFormat2.LB || adFormat is AdFormat2.LU ||
                        adFormat is AdFormat2.RB || adFormat is AdFormat2.RU ||
                        adFormat is AdFormat2.LeB || adFormat is AdFormat2.LeU -> {
                    // Sizes come back in dp. For AdFormat2.RB, 300x250 dp at density 2.0 becomes a
                    // 600x500 px frame centered by Gravity.CENTER.
                    val dimensions = getBannerSize(adFormat)

                    val containerFrame = FrameLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            dpToPx(context, dimensions.first.toFloat()),
                            dpToPx(context, dimensions.second.toFloat()),
                            Gravity.CENTER
                        )
                    }

                    containerFrame.removeAllViews()
                    containerFrame.addView(webView)

                    // The pre-draw listener receives the view, the frame, onAdLoad, adJson, this
                    // adapter, the listener and the context. It is attached to the frame's view
                    // tree, so it runs each time the frame is about to be drawn.
                    val preDrawListener = PreDrawListener(
                        webView,
                        containerFrame,
                        onAdLoad,
                        data,
                        this,
                        listener,
                        context
                    )

                    val observer = containerFrame.viewTreeObserver
                    observer?.addOnPreDrawListener(preDrawListener)

                    // The CrackleAd carries the price and the dp size, not the pixel size of the
                    // frame.
                    val adDimensions = CrackleAd(price, dimensions.first, dimensions.second)
                    val appContext = context.applicationContext
                    // The cache receives the frame, not the inner view, so destroyBannerAd later
                    // gets a ViewGroup whose first child may be the WebView. errorValue is used
                    // when it is positive and replaced by 55 otherwise.
                    CrackleAdManager.cacheAd(
                        appContext,
                        name,
                        adFormat,
                        listOf(containerFrame),
                        if (errorValue > 0) errorValue else 55,
                        ttlValue,
                        adDimensions,
                        "",
                        false
                    )

                    // The price is divided by 1000 before reporting, so a price of 2500.0 is
                    // reported as 2.5.
                    setBidPrice(price / 1000)

                    // compareAndSet lets only the first of this success and the timer go on.
                    // onAdLoaded also needs the counter above 0, which means no failure path has
                    // reported yet.
                    if (isCompleted.compareAndSet(false, true)) {
                        if (adFailedCounter.get() > 0) {
                            listener?.onAdLoaded(adDimensions)
                        }
                    }
                }

                adFormat is AdFormat2.I || adFormat is AdFormat2.R ||
                        adFormat is AdFormat2.RI || adFormat is AdFormat2.AO -> {

                    // Index 1 of the cached list is data[3], the type code that chose the load
                    // path. showFullScreenAd branches on that code.
                    val adData = listOf(webView, data[3])

                    val adDimensions = CrackleAd(price, 0, 0) // No dimensions for full screen ads
                    val appContext = context.applicationContext
                    // Full-screen ads fall back to 230 instead of 55 when errorValue is 0 or
                    // negative.
                    CrackleAdManager.cacheAd(
                        appContext,
                        name,
                        adFormat,
                        adData,
                        if (errorValue > 0) errorValue else 230,
                        ttlValue,
                        adDimensions,
                        "",
                        false
                    )

                    setBidPrice(price / 1000)

                    if (isCompleted.compareAndSet(false, true)) {
                        if (adFailedCounter.get() > 0) {
                            // Full-screen listeners receive the raw price, while setBidPrice above
                            // received price / 1000.
                            interstitialListener?.onAdLoaded(price)
                        }
                    }
                }

                else -> {
                    // A format with no branch here counts as one failed attempt and reports
                    // no-fill through whichever listener is non-null.
                    if (!isCompleted.get()) {
                        if (adFailedCounter.decrementAndGet() == 0) {
                            listener?.onAdFailedToLoad(AdErrors.noFill)
                            interstitialListener?.onAdFailedToLoad(AdErrors.noFill)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
            )
        }
    }

    /**
     * Shared by banner and unified loads. It owns the load's flag, counter and timer, then
     * dispatches on adJson[3]. Each branch ends in onAdSucceeded, in a callback object that
     * receives the flag and counter, or in the failure pattern: only while isCompleted is false,
     * decrement the counter and report when it reaches 0. Because the counter starts at 1, the
     * first failure reports and any later one takes it below 0 without reporting.
     */
    private fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat2,
        listener: CrackleNewAdViewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        errorValue: Int,
        timeoutMilliSeconds: Long,
        ttlValue: String,
        adSuccessCounter: String
    ) {

        // Created for each load and shared with every callback of that load, so one load's outcome
        // never touches another's state.
        val isCompleted = AtomicBoolean(false)
        val adFailedCounter = AtomicInteger(1)
        // A timeout of 0 or less starts no timer, and the load then ends only through a success or
        // failure path. The timer reports a failure only if it claims isCompleted first and no
        // failure has been reported yet, meaning the counter is still above 0.
        if (timeoutMilliSeconds > 0L) {
            // The timer fires on a background task and calls listener.onAdFailedToLoad from that
            // thread.
            TaskRunner.runBackgroundTaskWithDelay({
                if (isCompleted.compareAndSet(false, true)) {
                    if (adFailedCounter.get() > 0) {
                        listener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }, timeoutMilliSeconds)
        }

        if(adJson is List<*>) {
            // adJson must be a list of at least 6 entries for every type, even for types that
            // never read index 5. Index 3 picks the path below, and adUnitId carries that path's
            // payload: an image URL, a script, RTB markup or a video unit.
            if (adJson.size >= 6) {
                when(adJson[3]) {
                    "0" -> {
                        // The image is downloaded and decoded on a background task, because
                        // URL.openStream and decodeStream block. use closes the stream even when
                        // decoding throws, and decodeStream returns null for data it cannot
                        // decode, which counts as a failure.
                        TaskRunner.runBackgroundTask({
                            try {
                                val imageView = ImageView(context)
                                val bitmap = URL(adUnitId).openStream().use { inputStream ->
                                    BitmapFactory.decodeStream(inputStream)
                                }
                                if (bitmap != null) {
                                    // Only the bitmap assignment is posted to the main thread.
                                    // onAdSucceeded runs right away on this background task and
                                    // does not wait for that post.
                                    TaskRunner.runOnMainThread {
                                        imageView.setImageBitmap(bitmap)
                                    }
                                    onAdSucceeded(context, imageView, adFormat, listener, null, onAdLoad, setBidPrice, price, adJson, errorValue, ttlValue, adFailedCounter, isCompleted)
                                } else {
                                    if (!isCompleted.get()) {
                                        if (adFailedCounter.decrementAndGet() == 0) {
                                            listener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                CrackleAdManager.reportSspException(
                                    e.stackTraceToString(),
                                    "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                )
                                if (!isCompleted.get()) {
                                    if (adFailedCounter.decrementAndGet() == 0) {
                                        listener.onAdFailedToLoad(internalErrorMsg)
                                    }
                                }
                            }
                        })

                    }
                    "1" -> {
                        // A WebView must be created and driven on the main thread, so the whole
                        // script path runs there.
                        TaskRunner.runOnMainThread {
                            try {
                                val webView = initializeWebView(context, adJson, listener, null)
                                // When adJson[4] is present and not empty it becomes the page's
                                // base URL; otherwise null is passed. The page body is the script
                                // carried in adUnitId.
                                webView.loadDataWithBaseURL(adJson.getOrNull(4)?.toString().orEmpty().ifEmpty { null }, scriptToHtml(adUnitId), "text/html", "UTF-8", null)

                                // The first content check waits 500 ms for the page to render, and
                                // checkWebViewContent then schedules its own retries.
                                TaskRunner.runOnMainThreadWithDelayed({
                                    checkWebViewContent(context, webView, adFormat, adUnitId, listener, null, onAdLoad, setBidPrice, price, adJson, errorValue, ttlValue, adFailedCounter = adFailedCounter, isCompleted = isCompleted)
                                }, 500)
                            } catch (e: Throwable) {
                                CrackleAdManager.reportSspException(
                                    e.stackTraceToString(),
                                    "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                )
                                if (!isCompleted.get()) {
                                    if (adFailedCounter.decrementAndGet() == 0) {
                                        listener.onAdFailedToLoad(internalErrorMsg)
                                    }
                                }
                            }
                        }
                    }
                    "2" -> {
                        // The RTB object is built and given its listener on sdkIoScope, and only
                        // its load is posted to the main thread.
                        sdkIoScope.launch {
                            try {
                                val rtbMrecVideo = CrackleRtbMrecVideo(context)
                                // RtbMrecListener receives the flag, counter, price, errorValue,
                                // ttlValue and setBidPrice, so this path's success or failure is
                                // reported from inside it.
                                rtbMrecVideo.setListener(RtbMrecListener(listener, this@ZZS13, onAdLoad, price, context, rtbMrecVideo, errorValue, ttlValue, setBidPrice, isCompleted, adFailedCounter))
                                TaskRunner.runOnMainThread {
                                    try {
                                        rtbMrecVideo.load(adUnitId, false)
                                    } catch (e: Throwable) {
                                        CrackleAdManager.reportSspException(
                                            e.stackTraceToString(),
                                            "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                        )
                                        if (!isCompleted.get()) {
                                            if (adFailedCounter.decrementAndGet() == 0) {
                                                listener.onAdFailedToLoad(internalErrorMsg)
                                            }
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                CrackleAdManager.reportSspException(
                                    e.stackTraceToString(),
                                    "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                )
                                if (!isCompleted.get()) {
                                    if (adFailedCounter.decrementAndGet() == 0) {
                                        listener.onAdFailedToLoad(internalErrorMsg)
                                    }
                                }
                            }
                        }
                    }
                    "3" -> {
                        TaskRunner.runBackgroundTask({
                            // Needs both the optional adapter found by init and a format equal to
                            // AdFormat2.RB or AdFormat2.RU. Any other format, or a missing
                            // adapter, counts as one failed attempt.
                            if(mrecSSPInterface != null && listOf(AdFormat2.RB, AdFormat2.RU).contains(adFormat)) {
                                try {
                                    // The callback carries the flag and counter, so the video
                                    // adapter's result is reported under the same rules as the
                                    // other paths.
                                    val videoCallback = MrecVideoLoadCallback(
                                        price,
                                        context,
                                        this@ZZS13,
                                        adFormat,
                                        errorValue,
                                        ttlValue,
                                        setBidPrice,
                                        listener,
                                        onAdLoad,
                                        isCompleted,
                                        adFailedCounter
                                    )
                                    mrecSSPInterface?.loadVideo(context, adUnitId, adFormat, videoCallback)
                                } catch (e: Throwable) {
                                    CrackleAdManager.reportSspException(
                                        e.stackTraceToString(),
                                        "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                    )
                                    if (!isCompleted.get()) {
                                        if (adFailedCounter.decrementAndGet() == 0) {
                                            listener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                    }
                                }
                            } else {
                                if (!isCompleted.get()) {
                                    if (adFailedCounter.decrementAndGet() == 0) {
                                        listener.onAdFailedToLoad(internalErrorMsg)
                                    }
                                }
                            }
                        })

                    }
                    "4" -> {
                        // Needs a non-empty payload in adUnitId and a non-null adJson[1].
                        // adJson[0] is not checked, and a null there turns into the string "null"
                        // through toString.
                        if (adUnitId.isNotEmpty() && adJson[1] != null) {
                            TaskRunner.runOnMainThread {
                                try {
                                    val mrecLoader = MrecLoader(context)
                                    val videoLoadCallback = VideoLoadCallback(
                                        this@ZZS13,
                                        adFormat,
                                        price,
                                        context,
                                        errorValue,
                                        ttlValue,
                                        setBidPrice,
                                        listener,
                                        isCompleted,
                                        adFailedCounter
                                    )
                                    // createFromScriptTag receives the script, the callback, and
                                    // adJson[0] and adJson[1] as strings. The callback holds the
                                    // flag and counter and reports the result.
                                    mrecLoader.createFromScriptTag(
                                        adUnitId,
                                        videoLoadCallback,
                                        adJson[0].toString(),
                                        adJson[1].toString()
                                    )
                                } catch (e: Throwable) {
                                    CrackleAdManager.reportSspException(
                                        e.stackTraceToString(),
                                        "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                    )
                                    if (!isCompleted.get()) {
                                        if (adFailedCounter.decrementAndGet() == 0) {
                                            listener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                    }
                                }
                            }
                        } else {
                            // The rejected payload and the whole adJson list are written into the
                            // exception report before the load fails.
                            CrackleAdManager.reportSspException(
                                "banner ad unit Id = $adUnitId, d = $adJson",
                                "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                            )
                            if (!isCompleted.get()) {
                                if (adFailedCounter.decrementAndGet() == 0) {
                                    listener.onAdFailedToLoad(internalErrorMsg)
                                }
                            }
                        }
                    }
                    else -> {
                        // A type code other than "0" to "4" fails the load. The codes are compared
                        // with equals, so a numeric 1 in adJson[3] does not match "1".
                        if (!isCompleted.get()) {
                            if (adFailedCounter.decrementAndGet() == 0) {
                                listener.onAdFailedToLoad(internalErrorMsg)
                            }
                        }
                    }
                }
            } else {
                // A list with fewer than 6 entries fails here.
                if (!isCompleted.get()) {
                    if (adFailedCounter.decrementAndGet() == 0) {
                        listener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }
        } else {
            // A non-list adJson fails at once. The timer may still fire later, but it stays silent
            // because the counter is then 0.
            if (!isCompleted.get()) {
                if (adFailedCounter.decrementAndGet() == 0) {
                    listener.onAdFailedToLoad(internalErrorMsg)
                }
            }
        }
    }

    /**
     * Full-screen counterpart of the banner loader, with no timer of its own: each public
     * full-screen load method creates the flag, counter and timer and passes them in. Only two
     * type codes are handled. "1" renders a script in a WebView for any format, and "2" builds an
     * RTB ad for AdFormat2.I or AdFormat2.R. Every other code, format or list shape counts as one
     * failed attempt.
     */
    private fun loadFullScreenAd(
        context: Context,
        adUnitId: String,
        listener: CrackleNewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        errorValue: Int,
        ttlValue: String,
        adFormat: AdFormat2,
        adFailedCounter: AtomicInteger,
        isCompleted: AtomicBoolean
    ) {
        if(adJson is List<*>) {
            if (adJson.size >= 6) {
                if(adJson[3] == "1") {
                    TaskRunner.runOnMainThread {
                        try {
                            // The full-screen listener goes into the interstitial slot, so
                            // AdWebViewClient and checkWebViewContent report through it while the
                            // banner listener stays null.
                            val webView = initializeWebView(context, adJson, null, listener)

                            // Same base URL rule and page building as the banner script path.
                            webView.loadDataWithBaseURL(adJson.getOrNull(4)?.toString().orEmpty().ifEmpty { null }, scriptToHtml(adUnitId), "text/html", "UTF-8", null)

                            TaskRunner.runOnMainThreadWithDelayed({
                                checkWebViewContent(context, webView, adFormat, adUnitId, null, listener, onAdLoad, setBidPrice,price, adJson, errorValue, ttlValue, adFailedCounter = adFailedCounter, isCompleted = isCompleted)
                            }, 500)
                        } catch (e: Throwable) {
                            CrackleAdManager.reportSspException(
                                e.stackTraceToString(),
                                "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                            )
                            if (!isCompleted.get()) {
                                if (adFailedCounter.decrementAndGet() == 0) {
                                    listener.onAdFailedToLoad(internalErrorMsg)
                                }
                            }
                        }
                    }
                } else if(adJson[3] == "2") {
                    // The RTB object is built on sdkIoScope, and the format decides its class, so
                    // code "2" with AdFormat2.RI or AdFormat2.AO fails in the else branch.
                    sdkIoScope.launch {
                        when (adFormat) {
                            AdFormat2.I -> {
                                try {
                                    val rtbInterstitial = CrackleRtbInterstitialAd()
                                    // The load callback receives adJson, price, the flag and the
                                    // counter, so it reports this load's result itself.
                                    rtbInterstitial.setListener(RtbLoadInterstitialAdCallback(listener, price, context, this@ZZS13, adFormat, rtbInterstitial, adJson, errorValue, ttlValue, setBidPrice, isCompleted, adFailedCounter))
                                    // Construction and setListener run on sdkIoScope, while load
                                    // runs on the main thread inside its own try for the same
                                    // reason as the banner RTB path.
                                    TaskRunner.runOnMainThread {
                                        try {
                                            rtbInterstitial.load(context, adUnitId)
                                        } catch (e: Throwable) {
                                            CrackleAdManager.reportSspException(
                                                e.stackTraceToString(),
                                                "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                            )
                                            if (!isCompleted.get()) {
                                                if (adFailedCounter.decrementAndGet() == 0) {
                                                    listener.onAdFailedToLoad(internalErrorMsg)
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Throwable) {
                                    CrackleAdManager.reportSspException(
                                        e.stackTraceToString(),
                                        "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                    )
                                    if (!isCompleted.get()) {
                                        if (adFailedCounter.decrementAndGet() == 0) {
                                            listener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                    }
                                }
                            }
                            AdFormat2.R -> {
                                try {
                                    val rtbRewarded = CrackleRtbRewardedAd()
                                    // Same structure as the interstitial branch, using the
                                    // rewarded class and its callback.
                                    rtbRewarded.setListener(RtbLoadRewardedAdCallback(listener, price, context, this@ZZS13, adFormat, rtbRewarded, adJson, errorValue, ttlValue, setBidPrice, isCompleted, adFailedCounter))
                                    TaskRunner.runOnMainThread {
                                        try {
                                            rtbRewarded.load(context, adUnitId)
                                        } catch (e: Throwable) {
                                            CrackleAdManager.reportSspException(
                                                e.stackTraceToString(),
                                                "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                            )
                                            if (!isCompleted.get()) {
                                                if (adFailedCounter.decrementAndGet() == 0) {
                                                    listener.onAdFailedToLoad(internalErrorMsg)
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Throwable) {
                                    CrackleAdManager.reportSspException(
                                        e.stackTraceToString(),
                                        "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                                    )
                                    if (!isCompleted.get()) {
                                        if (adFailedCounter.decrementAndGet() == 0) {
                                            listener.onAdFailedToLoad(internalErrorMsg)
                                        }
                                    }
                                }
                            }
                            else -> {
                                if (!isCompleted.get()) {
                                    if (adFailedCounter.decrementAndGet() == 0) {
                                        listener.onAdFailedToLoad(internalErrorMsg)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Type codes other than "1" and "2" are not handled for full-screen loads.
                    if (!isCompleted.get()) {
                        if (adFailedCounter.decrementAndGet() == 0) {
                            listener.onAdFailedToLoad(internalErrorMsg)
                        }
                    }
                }
            } else {
                if (!isCompleted.get()) {
                    if (adFailedCounter.decrementAndGet() == 0) {
                        listener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }
        } else {
            if (!isCompleted.get()) {
                if (adFailedCounter.decrementAndGet() == 0) {
                    listener.onAdFailedToLoad(internalErrorMsg)
                }
            }
        }
    }

    /**
     * Shows an ad that a full-screen load cached, reading adJson as [ad, type code]. Code "1"
     * hands a WebView to CrackleAdManager.showFullScreenAd. Code "2" shows an RTB interstitial or
     * rewarded object only if it reports isReady. Any mismatch, non-ready ad or exception ends in
     * interstitialListener.onAdFailedToShow. retriggerAdLoad is never called here directly; it is
     * handed to the RTB show listeners.
     */
    private fun showFullScreenAd(
        activity: Activity,
        adJson: Any,
        listener: CrackleAdListener?,
        interstitialListener: CrackleNewAdListener,
        rewardListener: CrackleUserRewardListener?,
        retriggerAdLoad: () -> Unit,
        errorValue: Int
    ) {
        when {
            (adJson is List<*> && adJson.size >= 2) -> {
                try {
                    when(adJson[1]) {
                        "1" -> {
                            if (adJson[0] is WebView) {
                                // WebView is a ViewGroup, so the cast holds. The same WebView is
                                // also passed as futureTask, errorValue goes in as duration, and
                                // the reward listener is null for interstitial and app-open shows.
                                CrackleAdManager.showFullScreenAd(
                                    activity, name, adJson[0] as ViewGroup,
                                    crackleAdListener = listener,
                                    crackleNewAdListener = interstitialListener,
                                    duration = errorValue,
                                    futureTask = adJson[0],
                                    crackleUserRewardListener = rewardListener
                                )
                            } else {
                                interstitialListener.onAdFailedToShow(
                                    internalErrorMsg
                                )
                            }
                        }
                        "2" -> {
                            when {
                                adJson[0] is CrackleRtbInterstitialAd -> {
                                    val interstitialAd = adJson[0] as CrackleRtbInterstitialAd
                                    // The show-time listener, carrying retriggerAdLoad, is set
                                    // before isReady is checked. A non-ready ad therefore still
                                    // gets the new listener, but only onAdFailedToShow is
                                    // reported.
                                    interstitialAd.setListener(RtbInterstitialListener(interstitialListener, this, retriggerAdLoad))
                                    if(interstitialAd.isReady) {
                                        interstitialAd.show(activity)
                                    } else {
                                        interstitialListener.onAdFailedToShow(
                                            internalErrorMsg
                                        )
                                    }
                                }
                                adJson[0] is CrackleRtbRewardedAd -> {
                                    val rewardedAd = adJson[0] as CrackleRtbRewardedAd
                                    // Rewarded objects also get the reward listener, which is null
                                    // when the call came through showInterstitialAd or
                                    // showAppOpenAd.
                                    rewardedAd.setListener(RtbRewardedListener(interstitialListener, this, retriggerAdLoad, rewardListener))
                                    if(rewardedAd.isReady) {
                                        rewardedAd.show(activity)
                                    } else {
                                        interstitialListener.onAdFailedToShow(
                                            internalErrorMsg
                                        )
                                    }
                                }
                                else -> {
                                    interstitialListener.onAdFailedToShow(
                                        internalErrorMsg
                                    )
                                }
                            }
                        }
                        else -> {
                            interstitialListener.onAdFailedToShow(
                                internalErrorMsg
                            )
                        }
                    }
                } catch (e: Throwable) {
                    // Any throw, including a failed cast, is reported and becomes a show failure.
                    CrackleAdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                    )
                    interstitialListener.onAdFailedToShow(
                        internalErrorMsg
                    )
                }
            }
            else -> {
                // A non-list, or a list with fewer than two entries, cannot hold [ad, type code].
                interstitialListener.onAdFailedToShow(
                    internalErrorMsg
                )
            }
        }
    }

    /**
     * Looks up the optional video MREC adapter by class name at runtime. If getInstance throws,
     * the public no-arg constructor is used instead. The result is kept only if it implements
     * VideoMrecSSPInterface, and then its init also receives the listener. Any failure, such as
     * the class being absent, is swallowed, and listener is invoked at the end whether or not the
     * adapter was found.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        initDelay: Int,
        crackleId: String,
        listener: () -> Unit
    ) {
        try {
            val mrecClass = Class.forName("tech.jalvalor.s8.ZZS8")
            val mrecInstance: Any? = try {
                // invoke(null) works only for a static method. A companion method without
                // @JvmStatic throws here, and the constructor is tried instead.
                mrecClass.getMethod("getInstance").invoke(null)
            } catch (e: Throwable) {
                mrecClass.getDeclaredConstructor().newInstance()
            }
            if (mrecInstance is VideoMrecSSPInterface) {
                mrecSSPInterface = mrecInstance
                mrecInstance.init(context, listener)
            }
        } catch (e: Throwable) {
            // The video MREC adapter is optional
        }
        listener.invoke()
    }

    /**
     * Fixed answers to the SSP interface's version and capability queries. Bidding, caching,
     * native ads and test ads report false, which matches the empty getBid and native methods
     * below.
     */
    override fun getAdapterVersion(): String = "1.2.7.0"
    override fun getSdkVersion(): String = "0.0.0"
    override fun getName(): String = "13"
    override fun isInitRequired(): Boolean = true
    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat2): Boolean = false
    override fun isCachingSupported(): Boolean = false
    override fun isBannerAdSupported(adFormat: AdFormat2): Boolean = true
    override fun isInterstitialSupported(): Boolean = true
    override fun isRewardedSupported(): Boolean = true
    override fun isRewardedInterstitialSupported(): Boolean = true
    override fun isAppOpenSupported(): Boolean = true
    override fun isBidSupported(): Boolean = false
    override fun isCrackleTestAdSupported(): Boolean = false
    override fun isAdAttributionEnabled(): Boolean = true
    override fun canSetFloorPriceProgrammatically(): Boolean = false
    override fun canPassKeyValueInReporting(): Int = 0

    override fun isCompatibleWithPublisher(): Boolean = true
    override fun isNativeAdSupported(): Boolean = false

    /**
     * Does nothing, so callback is never called; isBidSupported returns false.
     */
    override fun getBid(
        context: Context,
        placementId: String,
        adFormat: AdFormat2,
        floorPrice: Double,
        customEndPointSRTBEndpoints: Map<AdFormat2, Pair<String, Double>>,
        requestTimeStamp: Long,
        isAdaptiveFormat: Boolean,
        crackleId: String,
        callback: AdLoadListener
    ) {

    }

    /**
     * Volume changes are not applied by this adapter.
     */
    override fun setAppVolume(context: Context, volumeLevel: Double) {

    }

    /**
     * Sets up the per-load flag, counter and optional timer, then hands off to loadFullScreenAd
     * with AdFormat2.I. The timer reports only if it flips isCompleted first while the counter is
     * still above 0, so after a success or a reported failure it stays silent.
     */
    override fun loadInterstitialAd(
        context: Context,
        loadTimeAdUnitId: String,
        listener: CrackleNewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        customEndPointSRTBEndpoints: Map<AdFormat2, Pair<String, Double>>,
        adLoadDelayInMs: Long,
        autoRefreshIntervalInMs: Long,
        extraLoadParams: Bundle,
        ttlValue: Int,
        timeoutMilliSeconds: Long,
        crackleId: String,
        useAdaptiveBannerForSmartPricing: Boolean,
        useUnifiedUiElementsForSmartPricing: Boolean
    ) {
        val isCompleted = AtomicBoolean(false)
        val adFailedCounter = AtomicInteger(1)
        if (timeoutMilliSeconds > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isCompleted.compareAndSet(false, true)) {
                    if(adFailedCounter.get() > 0) {
                        listener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }, timeoutMilliSeconds)
        }
        loadFullScreenAd(
            context, loadTimeAdUnitId, listener, onAdLoad, setBidPrice,
            price, adJson, ttlValue, crackleId, AdFormat2.I,
            adFailedCounter,
            isCompleted
        )
    }

    /**
     * When isAdaptiveFormat is set, a new AdFormat2.B replaces the requested formats. Otherwise
     * only adFormats[0] is used, so the list must have at least one entry or the call throws.
     */
    override fun loadBannerAd(
        context: Context,
        loadTimeAdUnitId: String,
        adFormats: List<AdFormat2>,
        listener: CrackleNewAdViewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        customEndPointSRTBEndpoints: Map<AdFormat2, Pair<String, Double>>,
        adLoadDelayInMs: Long,
        autoRefreshIntervalInMs: Long,
        extraLoadParams: Bundle,
        ttlValue: Int,
        timeoutMilliSeconds: Long,
        isAdaptiveFormat: Boolean,
        crackleId: String,
        adSuccessCounter: String,
        useAdaptiveBannerForSmartPricing: Boolean,
        useUnifiedUiElementsForSmartPricing: Boolean
    ) {
        loadBannerAd(
            context, loadTimeAdUnitId, if(isAdaptiveFormat) AdFormat2.B() else adFormats[0], listener, onAdLoad, setBidPrice, price, adJson, ttlValue, timeoutMilliSeconds, crackleId,
            adSuccessCounter
        )
    }

    /**
     * Same as loadBannerAd, except that a new AdFormat2.U replaces the formats when
     * isCustomAdUnitFormat is set. Otherwise adFormats[0] is used and must exist.
     */
    override fun loadUnifiedAd(
        context: Context,
        loadTimeAdUnitId: String,
        adFormats: List<AdFormat2>,
        listener: CrackleNewAdViewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        customEndPointSRTBEndpoints: Map<AdFormat2, Pair<String, Double>>,
        adLoadDelayInMs: Long,
        autoRefreshIntervalInMs: Long,
        extraLoadParams: Bundle,
        ttlValue: Int,
        timeoutMilliSeconds: Long,
        isCustomAdUnitFormat: Boolean,
        crackleId: String,
        adSuccessCounter: String,
        additionalInfo: String,
        useAdaptiveBannerForSmartPricing: Boolean,
        useUnifiedUiElementsForSmartPricing: Boolean
    ) {
        loadBannerAd(
            context, loadTimeAdUnitId, if(isCustomAdUnitFormat) AdFormat2.U() else adFormats[0], listener, onAdLoad, setBidPrice, price, adJson, ttlValue, timeoutMilliSeconds, crackleId,
            additionalInfo
        )
    }

    /**
     * Does nothing and calls no listener; isNativeAdSupported returns false.
     */
    override fun loadNativeAd(
        context: Context,
        loadTimeAdUnitId: String,
        listener: CrackleNewAdViewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        adLoadDelayInMs: Long,
        autoRefreshIntervalInMs: Long,
        extraLoadParams: Bundle,
        ttlValue: Int,
        timeoutMilliSeconds: Long,
        crackleId: String,
        adSuccessCounter: String,
        useNativeAdForSmartPricing: Boolean,
        recycleNativeAdForSmartPricing: Boolean
    ) {

    }

    /**
     * AdFormat2.AO works only with type "1" in loadFullScreenAd, because only AdFormat2.I and
     * AdFormat2.R have RTB branches.
     */
    override fun loadAppOpenAd(
        context: Context,
        loadTimeAdUnitId: String,
        listener: CrackleNewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        customEndPointSRTBEndpoints: Map<AdFormat2, Pair<String, Double>>,
        adLoadDelayInMs: Long,
        autoRefreshIntervalInMs: Long,
        extraLoadParams: Bundle,
        ttlValue: Int,
        timeoutMilliSeconds: Long,
        crackleId: String,
        useAdaptiveBannerForSmartPricing: Boolean,
        useUnifiedUiElementsForSmartPricing: Boolean
    ) {
        val isCompleted = AtomicBoolean(false)
        val adFailedCounter = AtomicInteger(1)
        if (timeoutMilliSeconds > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isCompleted.compareAndSet(false, true)) {
                    if(adFailedCounter.get() > 0) {
                        listener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }, timeoutMilliSeconds)
        }
        // App-open loads use AdFormat2.AO, which onAdSucceeded caches as a full-screen ad.
        loadFullScreenAd(
            context, loadTimeAdUnitId, listener, onAdLoad, setBidPrice,
            price, adJson, ttlValue, crackleId, AdFormat2.AO,
            adFailedCounter,
            isCompleted
        )
    }

    /**
     * Uses AdFormat2.R, which has its own RTB branch in loadFullScreenAd that builds a
     * CrackleRtbRewardedAd.
     */
    override fun loadRewardedAd(
        context: Context,
        loadTimeAdUnitId: String,
        listener: CrackleNewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        customEndPointSRTBEndpoints: Map<AdFormat2, Pair<String, Double>>,
        adLoadDelayInMs: Long,
        autoRefreshIntervalInMs: Long,
        extraLoadParams: Bundle,
        ttlValue: Int,
        timeoutMilliSeconds: Long,
        crackleId: String,
        useAdaptiveBannerForSmartPricing: Boolean,
        useUnifiedUiElementsForSmartPricing: Boolean
    ) {
        val isCompleted = AtomicBoolean(false)
        val adFailedCounter = AtomicInteger(1)
        if (timeoutMilliSeconds > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isCompleted.compareAndSet(false, true)) {
                    if(adFailedCounter.get() > 0) {
                        listener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }, timeoutMilliSeconds)
        }
        loadFullScreenAd(
            context, loadTimeAdUnitId, listener, onAdLoad, setBidPrice,
            price, adJson, ttlValue, crackleId, AdFormat2.R,
            adFailedCounter,
            isCompleted
        )
    }

    /**
     * Uses AdFormat2.RI, which loadFullScreenAd supports only through the WebView type "1"; type
     * "2" fails.
     */
    override fun loadRewardedInterstitialAd(
        context: Context,
        loadTimeAdUnitId: String,
        listener: CrackleNewAdListener,
        onAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        price: Double,
        adJson: Any,
        customEndPointSRTBEndpoints: Map<AdFormat2, Pair<String, Double>>,
        adLoadDelayInMs: Long,
        autoRefreshIntervalInMs: Long,
        extraLoadParams: Bundle,
        ttlValue: Int,
        timeoutMilliSeconds: Long,
        crackleId: String,
        useAdaptiveBannerForSmartPricing: Boolean,
        useUnifiedUiElementsForSmartPricing: Boolean
    ) {
        val isCompleted = AtomicBoolean(false)
        val adFailedCounter = AtomicInteger(1)
        if (timeoutMilliSeconds > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isCompleted.compareAndSet(false, true)) {
                    if(adFailedCounter.get() > 0) {
                        listener.onAdFailedToLoad(internalErrorMsg)
                    }
                }
            }, timeoutMilliSeconds)
        }
        loadFullScreenAd(
            context, loadTimeAdUnitId, listener, onAdLoad, setBidPrice,
            price, adJson, ttlValue, crackleId, AdFormat2.RI,
            adFailedCounter,
            isCompleted
        )
    }

    /**
     * Delegates with no reward listener. No show method in this class uses setBidPrice.
     */
    override fun showInterstitialAd(
        activity: Activity,
        adJson: Any,
        listener: CrackleAdListener?,
        interstitialListener: CrackleNewAdListener,
        retriggerAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        errorValue: Int
    ) {
        showFullScreenAd(activity, adJson, listener, interstitialListener, null, retriggerAdLoad, errorValue)
    }

    /**
     * Returns a new empty FrameLayout and never binds the native ad or the binder.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        return FrameLayout(context)
    }

    /**
     * Same show path as interstitials, with no reward listener.
     */
    override fun showAppOpenAd(
        activity: Activity,
        adJson: Any,
        listener: CrackleAdListener?,
        interstitialListener: CrackleNewAdListener,
        retriggerAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        errorValue: Int
    ) {
        showFullScreenAd(activity, adJson, listener, interstitialListener, null, retriggerAdLoad, errorValue)
    }

    /**
     * Passes the reward listener through. It reaches CrackleAdManager for WebView ads and
     * RtbRewardedListener for RTB rewarded objects, but not RtbInterstitialListener.
     */
    override fun showRewardedAd(
        activity: Activity,
        adJson: Any,
        listener: CrackleAdListener?,
        interstitialListener: CrackleNewAdListener,
        rewardedListener: CrackleUserRewardListener,
        retriggerAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        errorValue: Int
    ) {
        showFullScreenAd(activity, adJson, listener, interstitialListener, rewardedListener, retriggerAdLoad, errorValue)
    }

    /**
     * Same as showRewardedAd, with the rewarded-interstitial listener in the reward slot.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        adJson: Any,
        listener: CrackleAdListener?,
        interstitialListener: CrackleNewAdListener,
        rewardedInterstitialListener: CrackleUserRewardListener,
        retriggerAdLoad: () -> Unit,
        setBidPrice: (priceValue: Double) -> Unit,
        errorValue: Int
    ) {
        showFullScreenAd(activity, adJson, listener, interstitialListener, rewardedInterstitialListener, retriggerAdLoad, errorValue)
    }

    /**
     * Returns a new empty FrameLayout. The ad, container, media view and clickable views are all
     * left unused.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        mainView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        return FrameLayout(context)
    }

    override fun destroyNativeAd(ad: CrackleNativeAd) {

    }

    /**
     * Runs on the main thread, where View and WebView teardown must happen. The optional adapter's
     * destroyVideo is called first for every ad, whatever its type. Then an RTB MREC object is
     * destroyed, or, for a ViewGroup such as the frame cached by onAdSucceeded, a WebView first
     * child is destroyed and all children are removed. Non-WebView children such as the ImageView
     * are only detached.
     */
    override fun destroyBannerAd(ad: Any) {
        TaskRunner.runOnMainThread {
            try {
                mrecSSPInterface?.destroyVideo(ad)
                when(ad) {
                    is CrackleRtbMrecVideo -> {
                        (ad as CrackleRtbMrecVideo).destroy()
                    }
                    is ViewGroup -> {
                        // as? yields null for a non-WebView child or an empty frame, since
                        // getChildAt returns null when out of range, and the when then matches
                        // nothing.
                        when(val firstChild = ad.getChildAt(0) as? WebView) {
                            is WebView -> {
                                firstChild.destroy()
                            }
                        }
                        ad.removeAllViews()
                    }
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s13&core=1.2.7&sv=$sdkVersion&av=$adapterVersion"
                )
            }
        }
    }

    /**
     * Does nothing. The app-open, rewarded and rewarded-interstitial destroy methods below do
     * nothing as well.
     */
    override fun destroyInterstitialAd(ad: Any) {

    }

    /**
     * WebViews passed here are not recorded or changed.
     */
    override fun registerWebView(webView: WebView) {

    }

    override fun destroyAppOpenAd(ad: Any) {

    }

    override fun destroyRewardedAd(ad: Any) {

    }

    override fun destroyRewardedInterstitialAd(ad: Any) {

    }

}
