/*
 * Runs a full-screen VAST video ad inside a WebView and reports its playback events. onCreate
 * reads the ad parameters from the launching Intent, sets orientation and layout, and launches
 * OmidSessionInitializer on the main dispatcher. When loadVideoHtml runs, it fills an asset HTML
 * template and loads it. The page then calls back through the "android" JavaScript interface; each
 * callback appends a timestamped entry to trackingEvents, notifies the static adListener and
 * launches a tracker block. Lifecycle and focus callbacks share ignoreFocusChange and pauseTracked
 * to fire pause and resume tracking once. Closing either starts EndCardLoader or hands
 * trackingEvents to onAdClosed and finishes.
 */
package tech.jalvalor.cracklertbsdk.vast

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.AdSessionConfiguration
import com.iab.omid.library.crackletech.adsession.AdSessionContext
import com.iab.omid.library.crackletech.adsession.Partner
import com.iab.omid.library.crackletech.adsession.media.MediaEvents

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tech.jalvalor.cracklertbsdk.R
import tech.jalvalor.cracklertbsdk.core.domain.banner.BannerAdState
import tech.jalvalor.cracklertbsdk.core.domain.banner.mraid.MraidBridge
import tech.jalvalor.cracklertbsdk.core.domain.extension.CacheChecks

/**
 * Fields are public, and each tracker and loader block launched below is constructed with this
 * activity.
 */
class ShowFullScreenVideo : AppCompatActivity() {
    //region variables declaration
    var webView: WebView? = null

    var adSessionConfiguration: AdSessionConfiguration? = null
    var adSessionContext: AdSessionContext? = null
    var partner: Partner? = null
    var adSession: AdSession? = null

    var adEvents: AdEvents? = null
    var mediaEvents: MediaEvents? = null

    /**
     * URL lists fired through UrlTracker on pause and resume while the video is not complete.
     * onCreate sets them to empty lists when the extras are absent.
     */
    var resumeUrls: ArrayList<String>? = null
    var pauseUrls: ArrayList<String>? = null

    /**
     * Set when the activity pauses or an external URL opens, so a later loss of focus does not
     * call onPause again. While it is true, regaining focus calls onResume.
     */
    val ignoreFocusChange = AtomicBoolean(false)
    /**
     * started gates the click handlers and the render timeout. completed stops pause, resume,
     * mute, unmute and skip tracking.
     */
    val started = AtomicBoolean(false)
    val completed = AtomicBoolean(false)
    val skipped = AtomicBoolean(false)

    var state = BannerAdState.LOADING
    val loaded = AtomicBoolean(false)
    val videoCached = AtomicBoolean(false)

    /**
     * Pairs of epoch milliseconds and event name. JavaScript interface methods run on a WebView
     * background thread while lifecycle callbacks run on main, so the list is synchronized. It is
     * replaced with a new list after it is handed to onAdClosed.
     */
    var trackingEvents: MutableList<Pair<Long, String>> = Collections.synchronizedList(mutableListOf())
    /**
     * Keeps one pause from being tracked twice when focus loss and the lifecycle both call
     * onPause. onResume resets it.
     */
    private val pauseTracked = AtomicBoolean(false)
    /**
     * Read from the "offsetTime" extra, defaulting to 5.
     */
    var offsetTime = 5
    var iconResourceUrl = ""
    var clickUrl = ""
    var iconClickUrl = ""
    var endCardMimeType = ""
    var endCardStaticUrl = ""
    var endCardIframeUrl = ""
    var endCardHtml = ""
    var endCardClickUrl = ""
    /**
     * Local copies are preferred over remote URLs when non-empty; onDestroy clears them.
     */
    var localVideoUrl = ""
    var localIconUrl = ""
    var localEndCardUrl = ""

    internal var mraidBridge: MraidBridge? = null
    //endregion

    companion object {
        /**
         * Static and shared by every instance, so it must be assigned before the activity starts.
         * It is null-checked on each use.
         */
        @JvmField
        var adListener: VastAdEventListener? = null
    }

    /**
     * Posted 5000 ms after onCreate. If trackStart has not set started by then, error 901 is
     * reported and the activity finishes. The isFinishing check skips this for an activity already
     * closing.
     */
    private fun onRenderTimeout() {
        if (!started.get() && !isFinishing) {
            adListener?.onAdError(901, "SLOW_ACTIVITY_RENDER_ERR")
            finish()
        }
    }

    // Finishes the ad when there is no end card, otherwise shows the end card with its close button
    fun showCloseButton() {
        runCatching {
            // Any one of these four end-card fields being non-empty selects the end card path.
            // endCardClickUrl alone does not.
            if (endCardMimeType != "" || endCardStaticUrl != "" || endCardIframeUrl != "" || endCardHtml != "") {
                // A missing view throws here, and runCatching swallows it, so the end card is not
                // shown.
                val closeBtn = findViewById<ImageView>(R.id.btnClose)!!
                mraidBridge = webView?.let { MraidBridge(it) }
                CoroutineScope(Dispatchers.Main).launch(block = EndCardLoader(closeBtn, this@ShowFullScreenVideo))
            } else {
                // "closeLinear" is appended before the list goes to the listener; the list is then
                // replaced so later events start fresh.
                trackingEvents.add(System.currentTimeMillis() to "closeLinear")
                adListener?.onAdClosed(trackingEvents)
                trackingEvents = Collections.synchronizedList(ArrayList())
                finish()
            }
        }
    }

    fun openExternalUrl(url: String) {
        // Set before startActivity, so the focus loss caused by the browser does not trigger
        // onPause via onWindowFocusChanged; the lifecycle onPause still runs.
        ignoreFocusChange.set(true)
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW)
            // If no app handles the URL, startActivity throws and runCatching swallows it.
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }

    fun hideSystemUi() {
        runCatching {
            // API 30+ hides bars through the insets controller and lets a swipe show them
            // transiently; older versions use the immersive-sticky flags.
            if (Build.VERSION.SDK_INT >= 30) {
                window.setDecorFitsSystemWindows(false)
                val controller = window.insetsController
                controller?.hide(WindowInsets.Type.systemBars())
                controller?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
    }

    // Configures the WebView and loads the player page matching the video type
    fun loadVideoHtml(videoUrl: String, videoType: String) {
        // If configuring the WebView throws, the method returns without reporting an error.
        try {
            webView?.settings?.apply {
                cacheMode = WebSettings.LOAD_DEFAULT
                javaScriptEnabled = true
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

            webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Exposes this activity to page scripts as window.android; only the
            // @JavascriptInterface methods below are callable.
            webView?.addJavascriptInterface(this, "android")
            webView?.webChromeClient = VastWebChromeClient()
            // The client receives the remote video URL.
            webView?.webViewClient = VastWebViewClient(this, videoUrl)
        } catch (_: Throwable) {
            return
        }

        try {
            // Maps the MIME type to a template: for example, "application/x-mpegURL" loads
            // video_ad_hls.html. An unknown type such as "video/ogg" reports error 200 and
            // finishes.
            val videoHtml = when (videoType) {
                "video/mp4", "video/webm", "video/3gpp", "video/x-quicktime" -> assets.open("video_ad.html")
                "application/x-mpegURL", "application/x-mpegurl" -> assets.open("video_ad_hls.html")
                "application/dash+xml" -> assets.open("video_ad_dash.html")
                else -> {
                    adListener?.onAdError(200, "Invalid Ad Format Error")
                    finish()
                    return
                }
            }
            // Records network availability at this moment; it is used below to decide whether the
            // remote URL may be played.
            videoCached.set(CacheChecks.isNetworkAvailable(this))
            val html = videoHtml.bufferedReader().use { it.readText() }
            // Depends on the orientation set in onCreate: portrait uses style.css, sensor
            // landscape uses style_rewd.css.
            val htmlWithCSS = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                html.replace("CSS_FILE", "style.css")
            else
                html.replace("CSS_FILE", "style_rewd.css")
            val htmlWithType = htmlWithCSS.replace("VIDEO_TYPE", videoType)
            // The local icon file wins over the remote icon URL.
            val htmlWithPrivacy = if (localIconUrl != "")
                htmlWithType.replace("PRIVACY_IMG", localIconUrl)
            else
                htmlWithType.replace("PRIVACY_IMG", iconResourceUrl)

            val finalHtml: String
            // A local video is used even without network. A remote URL is used only when the
            // network was available; otherwise error 900 is reported and the activity finishes.
            if (localVideoUrl != "")
                finalHtml = htmlWithPrivacy.replace("URL_PLACEHOLDER", localVideoUrl)
            else
                if (videoCached.get())
                    finalHtml = htmlWithPrivacy.replace("URL_PLACEHOLDER", videoUrl)
                else {
                    adListener?.onAdError(900, "NETWORK ISSUE FAILED TO CACHE Video Ad ")
                    finish()
                    return
                }
            // The asset base URL lets relative references in the template, such as the CSS file,
            // resolve to the app's assets.
            webView?.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html", "UTF-8", null)
        } catch (ex: Throwable) {
            runCatching {
                // The error text carries the message and the full stack trace, one frame per line.
                adListener?.onAdError(900, "${ex.message}\n${ex.stackTrace.joinToString("\n")}")
                finish()
            }
        }
    }

    //region Activity Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // Any failure in setup reports error 900 with its stack trace and finishes the activity.
        try {
            super.onCreate(savedInstanceState)
            //region Timer to finish activity if UI elements failed to load within given time
            Handler(Looper.getMainLooper()).postDelayed({ onRenderTimeout() }, 5000)
            //endregion

            //region setting up screen orientation
            val orientation = intent.getIntExtra("ORIENTATION", 0)
            // 1 gives portrait, 2 gives sensor landscape, and anything else, including the
            // missing-extra default 0, gives portrait.
            requestedOrientation = when (orientation) {
                1 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                2 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            //endregion
            //region setting up VAST parameters
            val videoUrl = intent.getStringExtra("videoUrl") ?: ""
            val videoType = intent.getStringExtra("videoType") ?: ""
            offsetTime = intent.getIntExtra("offsetTime", 5)
            clickUrl = intent.getStringExtra("clickUrl") ?: ""
            iconResourceUrl = intent.getStringExtra("iconStaticResourceUrl") ?: ""
            intent.getStringExtra("iconMimeType")
            iconClickUrl = intent.getStringExtra("iconClickUrl") ?: ""
            endCardMimeType = intent.getStringExtra("endCardMimeType") ?: ""
            endCardStaticUrl = intent.getStringExtra("endCardStaticResourceUrl") ?: ""
            endCardIframeUrl = intent.getStringExtra("endCardIframeResource") ?: ""
            endCardHtml = intent.getStringExtra("endCardHtmlResource") ?: ""
            endCardClickUrl = intent.getStringExtra("endCardClickUrl") ?: ""
            // Missing list extras become empty lists.
            val vendorList = intent.getStringArrayListExtra("vendorList") ?: ArrayList()
            val jsResourceList = intent.getStringArrayListExtra("jsResourceList") ?: ArrayList()
            val paramsList = intent.getStringArrayListExtra("paramsList") ?: ArrayList()
            resumeUrls = intent.getStringArrayListExtra("resumeUrls") ?: ArrayList()
            pauseUrls = intent.getStringArrayListExtra("pauseUrls") ?: ArrayList()
            localVideoUrl = intent.getStringExtra("localVideoUrl") ?: ""
            localIconUrl = intent.getStringExtra("localIconUrl") ?: ""
            localEndCardUrl = intent.getStringExtra("localEndCardUrl") ?: ""

            //endregion
            //region load resources
            setContentView(R.layout.activity_ad)
            // Also reapplied on every focus change.
            hideSystemUi()
            //endregion

            //region getting references to the views
            webView = findViewById(R.id.webView)
            //endregion

            //region setting up Open Measurement SDK
            CoroutineScope(Dispatchers.Main).launch(
                block = OmidSessionInitializer(
                    this, jsResourceList, vendorList, paramsList, videoUrl, videoType
                )
            )
            //endregion
        } catch (e: Throwable) {
            adListener?.onAdError(
                    900, "${e.message}\n${e.stackTrace.joinToString("\n")}"
            )
            finish()
        }
    }

    override fun onDestroy() {
        // Launching on Dispatchers.Main from the main thread queues the block, so it runs after
        // this method returns and after the WebView below is destroyed.
        CoroutineScope(Dispatchers.Main).launch(
            block = DestroyTracker(this)
        )
        runCatching {
            (webView?.parent as? ViewGroup)?.removeView(webView)
            webView?.stopLoading()
            webView?.onPause()
            webView?.clearHistory()
            webView?.clearCache(true)
            webView?.removeAllViews()
            webView?.destroy()
            localVideoUrl = ""
            localIconUrl = ""
            localEndCardUrl = ""
            super.onDestroy()
        }
    }

    override fun onPause() {
        runCatching {
            super.onPause()
            webView?.onPause()
            ignoreFocusChange.set(true)
            // When a focus loss and the lifecycle both call onPause, only the first one fires the
            // pause URLs and the "pause" event.
            if (!completed.get() && !pauseTracked.getAndSet(true)) {
                pauseUrls?.run { UrlTracker.fireUrlList(this) }
                trackingEvents.add(System.currentTimeMillis() to "pause")
                CoroutineScope(Dispatchers.Main).launch(
                    block = PauseTracker(this)
                )
                // Tells the page script to stop its countdown.
                webView?.evaluateJavascript("countdownPaused = true;", null)
            }
        }
    }

    override fun onResume() {
        runCatching {
            super.onResume()
            webView?.onResume()
            ignoreFocusChange.set(false)
            // Re-arms pause tracking for the next pause.
            pauseTracked.set(false)
            // This also runs on the activity's first resume, so a "resume" event and the resume
            // URLs fire at launch.
            if (!completed.get()) {
                resumeUrls?.run { UrlTracker.fireUrlList(this) }
                trackingEvents.add(System.currentTimeMillis() to "resume")
                CoroutineScope(Dispatchers.Main).launch(
                    block = MediaEventsResumer(this)
                )
                webView?.evaluateJavascript("countdownPaused = false;", null)
            }
        }
    }

    /**
     * Losing focus without an external URL pending calls onPause. Regaining focus while
     * ignoreFocusChange is true calls onResume; since onPause sets that flag, any paused state
     * resumes when focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            if (!ignoreFocusChange.get()) {
                onPause()
            }
        } else {
            if (ignoreFocusChange.get()) {
                onResume()
            }
        }
        // Bars can reappear on focus changes, so immersive mode is reapplied each time.
        hideSystemUi()
    }

    /**
     * The empty body does not call super, so the back button cannot dismiss the ad.
     */
    override fun onBackPressed() {
    }
    //endregion

    //region Web View Bridge methods
    @JavascriptInterface
    fun handleClickSkip() {
        runCatching {
            // skipped and onSkipClicked are set and sent even after completion; skip tracking
            // fires only before it.
            skipped.set(true)
            adListener?.onSkipClicked()
            if (!completed.get()) {
                runCatching {
                    adListener?.onVideoSkipped()
                    trackingEvents.add(System.currentTimeMillis() to "skip")
                    CoroutineScope(Dispatchers.Main).launch(
                        block = SkipTracker(this)
                    )
                }
            }
            // After a skip, shows the end card or closes the ad.
            showCloseButton()
        }
    }

    @JavascriptInterface
    fun muteAudio() {
        runCatching {
            // Mute is ignored once the video has completed.
            if (!completed.get()) {
                adListener?.onMute()
                trackingEvents.add(System.currentTimeMillis() to "mute")
                CoroutineScope(Dispatchers.Main).launch(
                        block = MuteTracker(this)
                )
            }
        }
    }

    @JavascriptInterface
    fun unMuteAudio() {
        runCatching {
            if (!completed.get()) {
                adListener?.onUnmute()
                trackingEvents.add(System.currentTimeMillis() to "unMute")
                CoroutineScope(Dispatchers.Main).launch(
                        block = UnMuteTracker(this)
                )
            }
        }
    }

    @JavascriptInterface
    fun handleClickVideo() {
        runCatching {
            // Video clicks are ignored before playback starts or when no click URL was supplied.
            if (started.get()) {
                if (clickUrl != "") {
                    trackingEvents.add(System.currentTimeMillis() to "click")
                    adListener?.onAdClicked(true)
                    openExternalUrl(clickUrl)
                    CoroutineScope(Dispatchers.Main).launch(
                        block = VideoClickTracker(this)
                    )
                }
            }
        }
    }

    @JavascriptInterface
    fun handleClickPrivacyIcon() {
        runCatching {
            if (started.get()) {
                if (iconClickUrl != "") {
                    trackingEvents.add(System.currentTimeMillis() to "clickIcon")
                    adListener?.onPrivacyIconClicked()
                    openExternalUrl(iconClickUrl)
                }
            }
        }
    }

    @JavascriptInterface
    fun handleClickEndCard() {
        runCatching {
            // End-card clicks need a click URL; the MRAID "open" command follows the external
            // open.
            if (endCardClickUrl != "") {
                trackingEvents.add(System.currentTimeMillis() to "clickEndCard")
                adListener?.onAdClicked(false)
                openExternalUrl(endCardClickUrl)
                mraidBridge?.handleMraidCommand("open")
                CoroutineScope(Dispatchers.Main).launch(
                    block = EndCardClickTracker(this)
                )
            }
        }
    }

    @JavascriptInterface
    fun trackImpression() {
        runCatching {
            adListener?.onAdImpression()
            // The event is recorded under the name "impressions".
            trackingEvents.add(System.currentTimeMillis() to "impressions")
            CoroutineScope(Dispatchers.Main).launch(
                block = ImpressionTracker(this)
            )
        }
    }

    @JavascriptInterface
    fun trackStart(dur: Double) {
        runCatching {
            adListener?.onAdDisplayed()
            // Setting started cancels the render-timeout error and enables the click handlers. dur
            // is passed on to StartTracker.
            started.set(true)
            trackingEvents.add(System.currentTimeMillis() to "start")
            CoroutineScope(Dispatchers.Main).launch(
                block = StartTracker(this, dur)
            )
        }
    }

    @JavascriptInterface
    fun trackFirstQuartile() {
        runCatching {
            adListener?.onFirstQuartile()
            trackingEvents.add(System.currentTimeMillis() to "firstQuartile")
            CoroutineScope(Dispatchers.Main).launch(
                block = FirstQuartileTracker(this)
            )
        }
    }

    @JavascriptInterface
    fun trackMidPoint() {
        runCatching {
            adListener?.onMidpoint()
            trackingEvents.add(System.currentTimeMillis() to "midpoint")
            CoroutineScope(Dispatchers.Main).launch(
                block = MidpointTracker(this)
            )
        }
    }

    @JavascriptInterface
    fun trackThirdQuartile() {
        runCatching {
            adListener?.onThirdQuartile()
            trackingEvents.add(System.currentTimeMillis() to "thirdQuartile")
            CoroutineScope(Dispatchers.Main).launch(
                block = ThirdQuartileTracker(this)
            )
        }
    }

    @JavascriptInterface
    fun trackCompleteVideo() {
        runCatching {
            // Set first, so pause, resume, mute, unmute and skip tracking stop once this callback
            // runs.
            completed.set(true)
            trackingEvents.add(System.currentTimeMillis() to "complete")
            adListener?.onVideoComplete()
            CoroutineScope(Dispatchers.Main).launch(
                block = CompleteTracker(this)
            )
        }
    }
    //endregion
}
