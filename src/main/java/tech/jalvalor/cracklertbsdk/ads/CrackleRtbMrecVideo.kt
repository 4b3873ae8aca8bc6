/*
 * Hosts a VAST video ad in a WebView, either as a centred 300x250 dp medium rectangle or filling
 * its parent. load hands the ad markup to a background coroutine, and show posts renderAd to the
 * main thread, which picks the preferred media file and launches Open Measurement setup.
 * loadAdContent fills an asset HTML template and installs a pre-draw listener that loads the page
 * only once the view is actually on screen. The page then calls back through the JavaScript
 * interface methods, which fire VAST tracking URLs, append to eventLog and launch measurement
 * tasks on the main dispatcher. Shared atomic flags gate each stage: isAdFinished moves visibility
 * handling from video pause and resume to MRAID viewability, and isCompleted stops mute and unmute
 * reporting after completion.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.AdSessionConfiguration
import com.iab.omid.library.crackletech.adsession.AdSessionContext
import com.iab.omid.library.crackletech.adsession.Partner
import com.iab.omid.library.crackletech.adsession.media.MediaEvents
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ProgressTracker
import tech.jalvalor.cracklertbsdk.core.domain.banner.BannerAdState
import tech.jalvalor.cracklertbsdk.core.domain.banner.mraid.MraidBridge
import tech.jalvalor.cracklertbsdk.core.domain.extension.CacheChecks
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbMrecListener
import tech.jalvalor.cracklertbsdk.vast.UrlTracker
import tech.jalvalor.cracklertbsdk.vast.VastAd
import tech.jalvalor.cracklertbsdk.vast.VastCompanion
import tech.jalvalor.cracklertbsdk.vast.VastConstants
import tech.jalvalor.cracklertbsdk.vast.VastCreative
import java.util.concurrent.atomic.AtomicBoolean

class CrackleRtbMrecVideo @Keep constructor(context: Context) : FrameLayout(context) {

    /**
     * Parsed ad whose linear media files, tracking events, click URLs and error URLs drive
     * rendering and every tracker fired in this class.
     */
    var vastAd: VastAd? = null

    @JvmField
    var listener: CrackleRtbMrecListener? = null

    var progressTracker: ProgressTracker? = null

    @JvmField
    var eventTrackers: Map<Int, Map<Int, List<String>>>? = null

    /**
     * Timestamp-in-millis and event-name pairs, appended on each tracked event; destroy swaps in a
     * fresh list, as does completion without an end card while the network was available.
     */
    var eventLog: ArrayList<Pair<Long, String>> = ArrayList()

    @JvmField
    var redirectLink: String = ""

    /**
     * Fired by openClickUrl; setClickListeners replaces it only with a non-empty list.
     */
    var clickTrackers: List<String> = ArrayList()

    internal var bannerAdState: BannerAdState = BannerAdState.LOADING

    /**
     * Used for the network check in loadAdContent.
     */
    val appContext: Context = context.applicationContext
    /**
     * Sampled once in loadAdContent and decides whether the remote media URL can be used.
     */
    val isNetworkAvailable = AtomicBoolean(false)

    var webView: WebView? = null
    /**
     * Main-looper handler used by show so rendering happens on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by renderAd from the highest-ranked media file; a null url becomes the text "null"
     * through toString.
     */
    var mediaUrl: String = ""
    val videoDataUrl: String = ""
    var privacyIcons: List<VastCreative>? = null
    val privacyImageBase64: String = ""
    /**
     * Companions sorted by resource priority; a non-empty list makes completion load the end card
     * instead of closing.
     */
    var endCardTrackers: List<VastCompanion>? = null
    val jsTrackerLink: String = ""

    /**
     * isAdReady gates pause, resume and clicks; isRendering blocks a second render until destroy
     * clears it; isPageLoaded marks the first HTML load; isAdFinished is set on completion or
     * skip.
     */
    val isAdReady = AtomicBoolean(false)
    val isRendering = AtomicBoolean(false)
    val hasPrivacyLink = AtomicBoolean(false)
    val isCompleted = AtomicBoolean(false)
    val isPageLoaded = AtomicBoolean(false)
    val isAdFinished = AtomicBoolean(false)
    /**
     * Latest combined view and window visibility, starting true; wasVisible and wasBannerVisible
     * hold the last reported state so only changes trigger pause, resume or MRAID events.
     */
    val isVisible = AtomicBoolean(true)
    val wasVisible = AtomicBoolean(false)
    /**
     * Must be true before updateMraidViewability sends anything to the bridge.
     */
    val isBannerReady = AtomicBoolean(false)
    val wasBannerVisible = AtomicBoolean(false)

    /**
     * True gives the fixed 300x250 dp layout; false fills the parent and makes loadAdContent
     * report load success itself.
     */
    val useMrecSize = AtomicBoolean(true)
    val mrecWidth: Int = 300
    val mrecHeight: Int = 250

    /**
     * Assigned in loadAdContent; destroy checks isInitialized because a failed or rejected load
     * never assigns it.
     */
    lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener
    /**
     * Created over the same WebView when a video with an end card completes; receives the
     * viewability commands after that.
     */
    internal var mraidBridge: MraidBridge? = null

    // OPENMEASUREMENT
    var adSessionConfiguration: AdSessionConfiguration? = null
    /**
     * Open Measurement objects shared with the session, event and completion tasks launched from
     * this class.
     */
    var adSessionContext: AdSessionContext? = null
    var partner: Partner? = null
    var adSession: AdSession? = null
    var adEvents: AdEvents? = null
    var mediaEvents: MediaEvents? = null


    // QUICK ACCESSIBLE METHODS
    @Keep
    fun load(adm: String, isMrecSize: Boolean) {
        // Parsing runs on Dispatchers.IO in a fresh scope; the catch only covers a failure to
        // launch, since exceptions inside a launched coroutine do not reach this try.
        try {
            CoroutineScope(Dispatchers.IO).launch(block = VastLoadCoroutine(this@CrackleRtbMrecVideo, adm, isMrecSize))
        } catch (e: Throwable) {
            listener?.onAdLoadFailed()
        }
    }

    @Keep
    fun show() {
        // Posting keeps WebView creation on the main thread as Android requires; the catch covers
        // posting failures, reporting the stack text and error code 900.
        try {
            mainHandler.post { renderAd(this) }
        } catch (e: Throwable) {
            val stackTraceText = e.stackTrace.joinToString("\n")
            listener?.onAdFailedToDisplay(e.message + "\n" + stackTraceText)
            vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 900) }
        }
    }

    @Keep
    fun destroy() {
        // The listener gets onAdClosed before it is nulled, so no later callback reaches it; all
        // failures here are swallowed.
        try {
            (listener as? AdListener)?.onAdClosed()
            listener = null
            val log = Pair(System.currentTimeMillis(), "closeLinear")
            eventLog.add(log)
            // trackingEvents is keyed by event name with URL lists as values, so filter plus
            // flatMap turns {"closeLinear": [a, b]} into the two URLs a and b.
            val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "closeLinear" }
            val spreadUrlsMap = urlsMap?.flatMap { it.value }
            spreadUrlsMap?.let { UrlTracker.fireUrls(it) }

            // Stops the pending progress runnable so it no longer fires after teardown.
            progressTracker?.let { it.handler.removeCallbacks(it.progressRunnable) }
            eventLog = ArrayList()
            // Clearing this flag lets a later show build a new WebView.
            isRendering.set(false)
            // Removing the listener stops updateVisibility from loading the page or reporting
            // viewability on later frames.
            if (::preDrawListener.isInitialized) {
                viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            }

            CoroutineScope(Dispatchers.Main).launch(block = SessionStopTask(this@CrackleRtbMrecVideo))

        } catch (_: Throwable) {
        }
    }


    // EXTERNAL SETTERS
    fun setRedirectLink(link: String) {
        redirectLink = link
    }

    fun setClickListeners(clickTrackers: List<String>?) {
        // A null or empty list keeps the previous trackers.
        if (!clickTrackers.isNullOrEmpty()) {
            this.clickTrackers = clickTrackers
        }
    }

    fun setJsTracker(link: String) {
    }

    fun setEventTrackers(eventTrackers: Map<Int, Map<Int, List<String>>>?) {
        this.eventTrackers = eventTrackers
    }

    @Keep
    fun setListener(listener: CrackleRtbMrecListener?) {
        try {
            this.listener = listener
        } catch (_: Throwable) {
        }
    }


    /** A native ad's set: the MREC's calls in its terms, with its landing page opened and its view closed. */
    interface AdListener : CrackleRtbMrecListener {
        fun onAdOpened()
        fun onAdClosed()
        fun onAdLoadFailed(adError: AdError)
        fun onVideoCompleted()
        fun onImpression()
        /**
         * The no-argument failure is mapped to AdError code 5 with the text "Internal Error".
         */
        override fun onAdLoadFailed() = onAdLoadFailed(AdError(5, "Internal Error"))
        /**
         * The fourth quartile is reported to native listeners as video completion.
         */
        override fun onAdFourthQuartileGenerated() = onVideoCompleted()
        override fun onAdImpression() = onImpression()
        /**
         * The remaining MREC callbacks default to no-ops, so an implementer only needs the five
         * methods declared above.
         */
        override fun onAdFirstQuartileGenerated() {}
        override fun onAdSecondQuartileGenerated() {}
        override fun onAdThirdQuartileGenerated() {}
        override fun onAdViewabilityGenerated() {}
        override fun onAdDisplayed() {}
        override fun onAdFailedToDisplay(errMsg: String) {}
    }

    // RENDERING AD
    companion object {

        /**
         * Detaches the WebView from its parent before stopping, pausing, clearing history and
         * cache (including disk) and destroying it; any failure is ignored.
         */
        private fun clearWebView(mrec: CrackleRtbMrecVideo) {

            try {
                val webView = mrec.webView
                val webViewParent = webView?.parent
                if (webViewParent is ViewGroup) {
                    webViewParent.removeView(webView)
                }

                webView?.apply {
                    stopLoading()
                    onPause()
                    clearHistory()
                    clearCache(true)
                    removeAllViews()
                    destroy()
                }
            } catch (_: Throwable) {
            }
        }

        /**
         * Runs before every draw; the view counts as on screen only when VISIBLE, alpha above 0
         * and its global visible rect has positive width and height.
         */
        private fun updateVisibility(
            mrec: CrackleRtbMrecVideo,
            baseUrl: String,
            modifiedHtml: String,
        ): Boolean {
            val rect = Rect()
            val isViewOnScreen =
                mrec.visibility == VISIBLE && mrec.alpha > 0f && mrec.getGlobalVisibleRect(
                    rect
                ) && rect.height() > 0 && rect.width() > 0

            if (!mrec.isAdFinished.get()) {
                // The first on-screen frame loads the HTML exactly once, with the asset base URL
                // so the template's relative CSS reference resolves from assets.
                if (isViewOnScreen && !mrec.isPageLoaded.get()) {
                    mrec.isPageLoaded.set(true)
                    mrec.webView?.loadDataWithBaseURL(
                        baseUrl, modifiedHtml, "text/html", "UTF-8", null
                    )
                }
                mrec.handlePlaybackState(isViewOnScreen)
            } else {
                mrec.updateMraidViewability(isViewOnScreen)
            }
            // Returning true lets the pending draw proceed; false would cancel it.
            return true
        }

        private fun renderAd(mrec: CrackleRtbMrecVideo) {
            // Requires not already rendering and a linear creative whose media list is not known
            // to be empty; a null media list still passes this check.
            if (!mrec.isRendering.get() && mrec.vastAd?.linear != null && mrec.vastAd?.linear?.mediaFiles?.isEmpty() != true) {
                mrec.isRendering.set(true)
                val context = mrec.context
                mrec.webView = WebView(context)
                // Transparent, so the container shows through around the video.
                mrec.webView?.setBackgroundColor(0x00000000)
                if (mrec.useMrecSize.get()) {
                    // The 300 dp width becomes pixels through display density, e.g. density 2.0
                    // gives 600 px; a conversion failure falls back to 0.
                    val widthPx = try {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, mrec.mrecWidth.toFloat(), mrec.context.resources.displayMetrics
                        ).toInt()
                    } catch (_: Throwable) {
                        0
                    }

                    val heightPx = try {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, mrec.mrecHeight.toFloat(), mrec.context.resources.displayMetrics
                        ).toInt()
                    } catch (_: Throwable) {
                        0
                    }

                    // Centred inside this frame at the fixed pixel size.
                    val mappedProps = FrameLayout.LayoutParams(widthPx, heightPx, Gravity.CENTER)
                    mrec.addView(mrec.webView, mappedProps)
                } else {
                    mrec.addView(
                        mrec.webView, FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        ),
                    )
                }

                try {
                    // Scrolling and overscroll are turned off so the fixed-size ad does not move
                    // inside its container.
                    mrec.isScrollContainer = false
                    mrec.isVerticalScrollBarEnabled = false
                    mrec.isHorizontalScrollBarEnabled = false
                    mrec.scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
                    mrec.overScrollMode = OVER_SCROLL_NEVER

                    val mediaFiles = mrec.vastAd?.linear?.mediaFiles
                    // Rank of each media type by its position in the preferred order
                    val priorityMap = VastConstants.mediaTypePriority.withIndex().associate { it.value to it.index }
                    // Sorted first by the rank that IndexLookupFunction reads from priorityMap,
                    // then by ValueSelector; e.g. a priority list of [mp4, dash] gives {mp4=0,
                    // dash=1}, so an mp4 file comes first.
                    val sortedMediaFiles = mediaFiles?.sortedWith(
                        compareBy(IndexLookupFunction(priorityMap), ValueSelector)
                    )
                    val firstMediaFile = sortedMediaFiles?.firstOrNull()
                    mrec.mediaUrl = firstMediaFile?.url.toString()
                    val mediaType = firstMediaFile?.mimeType ?: ""

                    // Measurement setup gets the chosen MIME type; any failure above is reported
                    // with its stack text and error code 900.
                    CoroutineScope(Dispatchers.Main).launch { OmidSessionSetup(mrec, mediaType).run() }
                } catch (e: Throwable) {
                    val stackTraceText = e.stackTrace.joinToString("\n")
                    mrec.listener?.onAdFailedToDisplay(e.message + "\n" + stackTraceText)
                    mrec.vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 900) }
                }
            } else {
                // Reached when already rendering or when no usable media exists, reported with
                // error code 401.
                mrec.listener?.onAdFailedToDisplay("Media File Absent Error")
                mrec.vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 401) }
            }
        }
    }

    /**
     * Delays teardown by 2000 ms on a new main-looper handler.
     */
    fun scheduleClearWebView() {
        Handler(Looper.getMainLooper()).postDelayed({
            clearWebView(this)
        }, 2000)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a non-Activity context; any
     * failure, such as no app handling the URL, is ignored.
     */
    fun openUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * Unlike openUrl this has no catch, so if startActivity throws, the click trackers, onAdOpened
     * and the click task are all skipped.
     */
    fun openClickUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        UrlTracker.fireUrls(clickTrackers)
        (listener as? AdListener)?.onAdOpened()
        CoroutineScope(Dispatchers.Main).launch(block = ClickVideoTask(this@CrackleRtbMrecVideo))
    }

    /**
     * Configures the WebView, chooses an asset template by MIME type and replaces the CSS_FILE,
     * URL_PLACEHOLDER, VIDEO_TYPE and PRIVACY_IMG placeholders before waiting for the view to
     * appear.
     */
    fun loadAdContent(url: String, mimeType: String) {
        val webSettings = webView?.settings
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Page scripts reach the @JavascriptInterface methods below through the name "android".
        webView?.addJavascriptInterface(this, "android")
        webSettings?.apply {
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptEnabled = true
            // Allows the template to autoplay without a tap.
            mediaPlaybackRequiresUserGesture = false
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            domStorageEnabled = true
            loadsImagesAutomatically = true
            setSupportMultipleWindows(false)
            loadWithOverviewMode = true
            useWideViewPort = true
            javaScriptCanOpenWindowsAutomatically = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            allowFileAccess = true
            allowContentAccess = true
        }
        webView?.webChromeClient = tech.jalvalor.cracklertbsdk.vast.VastWebChromeClient()
        webView?.webViewClient = MrecWebViewClient(this)
        try {
            // Matching is exact and case-sensitive, so "VIDEO/MP4" falls to the else branch, which
            // reports error code 200 and returns before any pre-draw listener exists.
            val fileName = when (mimeType) {
                "video/mp4", "video/x-quicktime", "video/webm", "video/3gpp" -> "video_ad.html"
                "application/x-mpegURL", "application/x-mpegurl" -> "video_ad_hls.html"
                "application/dash+xml" -> "video_ad_dash.html"
                else -> {
                    listener?.onAdFailedToDisplay("Invalid Ad Format Error")
                    vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 200) }
                    return
                }
            }
            // The stream is closed when the buffered reader's use block ends.
            val stream = resources.assets.open(fileName)

            // Companions and linear creatives are ordered by resourceTypePriority; only the first
            // of each list is used for the end card and the privacy icon.
            val priorityMap = VastConstants.resourceTypePriority.withIndex().associate { it.value to it.index }
            endCardTrackers = vastAd?.companions?.sortedWith(AdOrderComparator(priorityMap))?.toMutableList()
            privacyIcons = vastAd?.linearCreatives?.sortedWith(EventOrderComparator(priorityMap))?.toMutableList()
            isNetworkAvailable.set(CacheChecks.isNetworkAvailable(appContext))

            val htmlContent = stream.bufferedReader().use {
                it.readText()
            }

            val cssLinked = htmlContent.replace("CSS_FILE", "style_mrec.css")
            // An inline data URL takes precedence, then the encoded remote URL; with neither,
            // error code 900 and "Network Error" are reported and the page never loads.
            val updatedHtml = if (videoDataUrl != "") {
                cssLinked.replace("URL_PLACEHOLDER", "data:$mimeType;base64,$videoDataUrl")
            } else if (isNetworkAvailable.get()) {
                cssLinked.replace("URL_PLACEHOLDER", encodeUrlForMarkup(url))
            } else {
                vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 900) }
                listener?.onAdFailedToDisplay("Network Error")
                return
            }
            val typeUpdatedHtml = updatedHtml.replace("VIDEO_TYPE", mimeType)
            val privacyUpdatedHtml: String = if (privacyImageBase64 != "") {
                // The icon type falls back to image/png when no privacy icon exists.
                val imgType = privacyIcons?.getOrNull(0)?.creativeType ?: "image/png"
                val privacyImageData = encodeUrlForMarkup("data:$imgType;base64,$privacyImageBase64")
                typeUpdatedHtml.replace(
                    "PRIVACY_IMG", privacyImageData
                )
            } else {
                // Uses the first icon's static resource, encoded; a missing icon gives an empty
                // value.
                val privacyImageLink = encodeUrlForMarkup(privacyIcons?.getOrNull(0)?.staticResource ?: "")
                typeUpdatedHtml.replace(
                    "PRIVACY_IMG", privacyImageLink
                )
            }

            // Set only when the first end-card companion has a non-blank static resource; "  "
            // trims to empty and leaves the flag false.
            if (endCardTrackers?.getOrNull(0)?.staticResource != null) {
                if (endCardTrackers?.getOrNull(0)?.staticResource?.trim() != "") {
                    hasPrivacyLink.set(true)
                }
            }

            // In the fixed MREC layout this method never reports load success.
            if (!useMrecSize.get()) {
                listener?.onAdLoadSucceeded()
            }

            // The listener captures the finished HTML, so the page is built once but loaded only
            // when first seen.
            preDrawListener = ViewTreeObserver.OnPreDrawListener {
                updateVisibility(this, "file:///android_asset/", privacyUpdatedHtml)
            }
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
        } catch (e: Throwable) {
            val stackTraceText = e.stackTrace.joinToString("\n")
            listener?.onAdFailedToDisplay(e.message + "\n" + stackTraceText)
            vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 900) }
        }
    }

    /**
     * Percent-encodes quotes, angle brackets, backslash, backtick, space, control characters and
     * DEL as uppercase %XX; e.g. a b"c becomes a%20b%22c, while % and non-ASCII characters pass
     * through unchanged.
     */
    private fun encodeUrlForMarkup(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '`' || c == ' ' || c.code < 0x20 || c.code == 0x7F) {
                sb.append(String.format("%%%02X", c.code))
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Does nothing until the page has loaded; while visible it acts only when viewability changes,
     * pausing on false and resuming on true.
     */
    fun handlePlaybackState(isViewable: Boolean) {
        if (!isPageLoaded.get()) return

        if (isVisible.get()) {
            if (wasVisible.get() == isViewable) return
            wasVisible.set(isViewable)

            if (!isViewable) {
                pauseAd()
            } else {
                try {
                    // Resume, its trackers and the measurement call happen only once the ad is
                    // ready, though wasVisible is updated either way.
                    if (isAdReady.get()) {
                        webView?.onResume()
                        val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "resume" }
                        val spreadUrlsMap = urlsMap?.flatMap { it.value }
                        spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
                        val log = Pair(System.currentTimeMillis(), "resume")
                        eventLog.add(log)
                        CoroutineScope(Dispatchers.Main).launch { resumeMediaEvents() }
                    }
                } catch (_: Throwable) {
                }
            }
        } else if (wasVisible.get()) {
            wasVisible.set(false)
            pauseAd()
        }
    }

    /**
     * Pauses the WebView and fires pause trackers only after the ad is ready, so early visibility
     * changes send no pause events.
     */
    fun pauseAd() {
        try {
            if (isAdReady.get()) {
                webView?.onPause()
                val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "pause" }
                val spreadUrlsMap = urlsMap?.flatMap { it.value }
                spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
                val log = Pair(System.currentTimeMillis(), "pause")
                eventLog.add(log)
                CoroutineScope(Dispatchers.Main).launch(block = PauseTask(this@CrackleRtbMrecVideo))
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Same change-only logic as handlePlaybackState, but it sends MRAID viewability commands
     * through the bridge once the banner is ready.
     */
    fun updateMraidViewability(isViewable: Boolean) {
        if (!isBannerReady.get()) return

        if (isVisible.get()) {
            if (wasBannerVisible.get() == isViewable) return
            wasBannerVisible.set(isViewable)
            mraidBridge?.handleMraidCommand("fireMraidViewabilityChangeEvent?isVisibleState=$isViewable")
        } else if (wasBannerVisible.get()) {
            wasBannerVisible.set(false)
            mraidBridge?.handleMraidCommand("fireMraidViewabilityChangeEvent?isVisibleState=false")
        }
    }

    /**
     * Both the changed view (this or an ancestor) and this view must be VISIBLE; e.g. a GONE
     * parent makes isShown false and pauses playback.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        val isShown = ((visibility == VISIBLE) && (getVisibility() == VISIBLE))
        isVisible.set(isShown)

        if (!isAdFinished.get()) {
            handlePlaybackState(isShown)
        } else {
            updateMraidViewability(isShown)
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    /**
     * Window visibility also pauses or hides the ad, e.g. when the activity's window stops being
     * visible.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        val isShown = ((visibility == VISIBLE) && (getVisibility() == VISIBLE))
        isVisible.set(isShown)

        if (!isAdFinished.get()) {
            handlePlaybackState(isShown)
        } else {
            updateMraidViewability(isShown)
        }
        super.onWindowVisibilityChanged(visibility)
    }

    // JavaScript INTERFACE FUNCTIONS
    @JavascriptInterface
    fun handleClickEndCard() {
        try {
            val link = vastAd?.companions?.getOrNull(0)?.clickThrough ?: redirectLink
            if (link != "") {
                endCardTrackers?.getOrNull(0)?.let { UrlTracker.fireUrls(it.CompanionClickTrackings ?: listOf()) }
                val log = Pair(System.currentTimeMillis(), "clickEndCard")
                eventLog.add(log)
                openUrl(link)
                CoroutineScope(Dispatchers.Main).launch(block = ClickVideoTask(this@CrackleRtbMrecVideo))
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun handleClickPrivacyIcon() {
        try {
            if (!isAdReady.get()) return
            val link = vastAd?.linearCreatives?.getOrNull(0)?.iconClickThrough ?: redirectLink
            if (link != "") {
                privacyIcons?.getOrNull(0)?.let { UrlTracker.fireUrls(it.iconClickTrackings ?: listOf()) }
                val log = Pair(System.currentTimeMillis(), "clickIcon")
                eventLog.add(log)
                openUrl(link)
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun handleClickVideo() {
        try {
            if (!isAdReady.get()) return
            val link = vastAd?.clickThrough ?: redirectLink
            if (link != "") {
                listener?.onAdClicked()
                vastAd?.let { UrlTracker.fireUrls(it.clickTrackings) }
                openUrl(link)
                val log = Pair(System.currentTimeMillis(), "click")
                eventLog.add(log)
                CoroutineScope(Dispatchers.Main).launch(block = ClickVideoTask(this@CrackleRtbMrecVideo))
            }
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackStart(dur: Double) {
        listener?.onAdDisplayed()
        val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "start" }
        val spreadUrlsMap = urlsMap?.flatMap { it.value }
        spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
        val log = Pair(System.currentTimeMillis(), "start")
        eventLog.add(log)

        CoroutineScope(Dispatchers.Main).launch { recordStart(dur) }
    }

    @JavascriptInterface
    fun trackFirstQuartile() {
        val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "firstQuartile" }
        val spreadUrlsMap = urlsMap?.flatMap { it.value }
        spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
        val log = Pair(System.currentTimeMillis(), "firstQuartile")
        eventLog.add(log)
        CoroutineScope(Dispatchers.Main).launch { FirstQuartileReporter(this@CrackleRtbMrecVideo).report() }
    }

    @JavascriptInterface
    fun trackMidPoint() {
        val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "midpoint" }
        val spreadUrlsMap = urlsMap?.flatMap { it.value }
        spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
        val log = Pair(System.currentTimeMillis(), "midpoint")
        eventLog.add(log)
        CoroutineScope(Dispatchers.Main).launch { recordMidpoint() }
    }

    @JavascriptInterface
    fun trackCompleteVideo() {
        isAdFinished.set(true)
        try {
            if (!endCardTrackers.isNullOrEmpty()) {
                mraidBridge = webView?.let { MraidBridge(it) }
                CoroutineScope(Dispatchers.Main).launch { EndCardHtmlLoader(this@CrackleRtbMrecVideo).load() }
            } else {
                val closeUrlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "closeLinear" }
                val closeSpreadUrlsMap = closeUrlsMap?.flatMap { it.value }
                closeSpreadUrlsMap?.let { UrlTracker.fireUrls(it) }
                val closeEvent = Pair(System.currentTimeMillis(), "closeLinear")
                eventLog.add(closeEvent)
                if (isNetworkAvailable.get()) {
                    eventLog = ArrayList()
                }
            }
        } catch (_: Throwable) {
        }

        val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "complete" }
        val spreadUrlsMap = urlsMap?.flatMap { it.value }
        spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
        val log = Pair(System.currentTimeMillis(), "complete")
        eventLog.add(log)
        CoroutineScope(Dispatchers.Main).launch { MediaEventsCompleter(this@CrackleRtbMrecVideo).complete() }

        isCompleted.set(true)
    }

    @JavascriptInterface
    fun trackThirdQuartile() {
        val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "thirdQuartile" }
        val spreadUrlsMap = urlsMap?.flatMap { it.value }
        spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
        val log = Pair(System.currentTimeMillis(), "thirdQuartile")
        eventLog.add(log)
        CoroutineScope(Dispatchers.Main).launch { recordThirdQuartile() }
    }

    @JavascriptInterface
    fun unMuteAudio() {
        if (isCompleted.get()) return

        val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key.equals("unmute", ignoreCase = true) }
        val spreadUrlsMap = urlsMap?.flatMap { it.value }
        spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
        val log = Pair(System.currentTimeMillis(), "unMute")
        eventLog.add(log)
        CoroutineScope(Dispatchers.Main).launch { VolumeChangeAction(this@CrackleRtbMrecVideo).run() }
    }

    @JavascriptInterface
    fun muteAudio() {
        if (isCompleted.get()) return

        val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "mute" }
        val spreadUrlsMap = urlsMap?.flatMap { it.value }
        spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
        val log = Pair(System.currentTimeMillis(), "mute")
        eventLog.add(log)
        CoroutineScope(Dispatchers.Main).launch(block = MuteTask(this@CrackleRtbMrecVideo))
    }

    @JavascriptInterface
    fun handleClickSkip() {
        isAdFinished.set(true)
        if (isCompleted.get()) return
        try {
            val urlsMap = vastAd?.linear?.trackingEvents?.filter { it.key == "skip" }
            val spreadUrlsMap = urlsMap?.flatMap { it.value }
            spreadUrlsMap?.let { UrlTracker.fireUrls(it) }
            val log = Pair(System.currentTimeMillis(), "skip")
            eventLog.add(log)
            CoroutineScope(Dispatchers.Main).launch(block = SkipTask(this@CrackleRtbMrecVideo))
        } catch (_: Throwable) {
        }
    }

    @JavascriptInterface
    fun trackImpression() {
        listener?.onAdImpression()
        vastAd?.let { UrlTracker.fireImpressions(it.impressions) }
        val log = Pair(System.currentTimeMillis(), "impressions")
        eventLog.add(log)
        CoroutineScope(Dispatchers.Main).launch { recordImpression() }
    }

}
