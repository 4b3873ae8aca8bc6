/*
 * Keeps ad markup in a WebView and loads it only on the first frame in which the view has a
 * non-empty visible area, then tracks viewability and clicks. setAdData stores the markup. The
 * pre-draw listener added in the constructor runs handlePreDraw before every frame. The first
 * viewable frame points the mraid.js reference at a bundled asset, injects an asset script and
 * loads the page. The pre-draw and visibility callbacks feed updateViewability, which tells the
 * creative through MRAID only when the state changes. destroyAd tears down the session and
 * trackers and destroys the WebView two seconds later.
 */
package tech.jalvalor.cracklertbsdk.core.domain.banner.webview

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import com.iab.omid.library.crackletech.ScriptInjector
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.cracklertbsdk.ProgressTracker
import tech.jalvalor.cracklertbsdk.core.domain.banner.BannerAdState
import tech.jalvalor.cracklertbsdk.core.domain.banner.mraid.MraidBridge
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.vast.UrlTracker

class BannerWebView: WebView {

    internal var listener: BannerWebViewListener? = null
    internal val mraidBridge = MraidBridge(this)
    internal var adData: String = ""
    /**
     * Starts as LOADING; BannerWebViewClient sets it to DEFAULT once the page has finished
     * loading.
     */
    internal var bannerAdState = BannerAdState.LOADING
    /**
     * Set to true by the first viewable pre-draw and never reset, so the markup loads only once.
     * Until then, viewability events are suppressed.
     */
    internal val dataLoaded = AtomicBoolean(false)
    /**
     * Starts true so pre-draw can report viewability before any visibility callback arrives; while
     * false, updateViewability can only report hidden.
     */
    private val windowVisible = AtomicBoolean(true)
    /**
     * Last state sent to the creative, so that repeated calls with the same value send nothing.
     */
    private val viewable = AtomicBoolean(false)
    internal var adSession: AdSession? = null
    internal var adEvents: AdEvents? = null
    /**
     * lateinit because it is assigned inside the constructor's try; destroyAd checks isInitialized
     * since a failed setup can leave it unset.
     */
    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener
    /**
     * Passed whole to ProgressTracker by the client after page load; null means no tracker is
     * created.
     */
    internal var eventTrackers: Map<Int, Map<Int, List<String>>>? = null
    /**
     * When true, link navigation goes through the client's shouldOverrideUrlLoading; when false,
     * each touch-down opens redirectLink directly.
     */
    internal val clickEnabled = AtomicBoolean(true)
    private var redirectLink: String = ""
    /**
     * Fired on every successful openLink; setClickListeners keeps the earlier list when given null
     * or empty.
     */
    private var clickTrackers: List<String> = mutableListOf()
    internal var viewabilityTracker: ProgressTracker? = null
    private var adListener: AdListener? = null

    /** A native ad's set: its landing page opened, its view closed. */
    interface AdListener {
        fun onAdOpen()
        fun onAdClosed()
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Any setup failure is logged rather than thrown, so the view can exist without its client
        // or pre-draw listener.
        try {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowContentAccess = false
                setSupportZoom(false)
                setBuiltInZoomControls(false)
                setDisplayZoomControls(false)
            }
            isScrollContainer = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
            overScrollMode = OVER_SCROLL_NEVER
            setLayerType(LAYER_TYPE_HARDWARE, null)

            webViewClient = BannerWebViewClient(this, context)
            // Returns handlePreDraw's result, which is always true, so drawing is never cancelled.
            preDrawListener = ViewTreeObserver.OnPreDrawListener { handlePreDraw(this) }
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
        } catch (t: Throwable) {
            BidRequestManager.logError(dataLoaded.get().toString(), t.toString(), "WEBVIEW_INIT_EXCEPTION")
        }
    }

    fun destroyAd() {
        try {
            if (::preDrawListener.isInitialized) {
                viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            }
            adSession?.finish()
            adSession = null
            // Removes the tracker's pending runnable so it stops re-posting against a view about
            // to be destroyed.
            viewabilityTracker?.let { it.handler.removeCallbacks(it.trackingRunnable) }
            val handler = Handler(Looper.getMainLooper())
            // Destruction is deferred 2000 ms on the main looper, while onAdClosed below fires at
            // once, before the WebView is destroyed.
            handler.postDelayed({ destroyWebView(this) }, 2000)
            adListener?.onAdClosed()
        } catch (t: Throwable) {
            BidRequestManager.logError(dataLoaded.get().toString(), t.toString(), "DESTROY_BANNER_EXCEPTION")
        }
    }

    fun openLink(url: String) {
        try {
            val openUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(openUrlIntent)
            // Trackers and onAdOpen fire only after startActivity returns; if it throws, neither
            // fires and the failure is only logged.
            UrlTracker.fireUrlList(clickTrackers)
            adListener?.onAdOpen()
        } catch (t: Throwable) {
            Log.e("BannerWebView", "Failed to open link: $url", t)
        }
    }

    // Reports viewability changes to the creative through MRAID once the ad data is loaded.
    fun updateViewability(visible: Boolean) {
        // Example: window visible, viewable false, visible true sends isVisibleState=true; a
        // second call with true sends nothing. While the window is hidden, the argument is ignored
        // and false is sent once if it was true.
        if (dataLoaded.get()) {
            if (windowVisible.get()) {
                if (viewable.get() != visible) {
                    viewable.set(visible)
                    mraidBridge.handleMraidCommand("fireMraidViewabilityChangeEvent?isVisibleState=$visible")
                }
            } else {
                if (viewable.get()){
                    viewable.set(false)
                    mraidBridge.handleMraidCommand("fireMraidViewabilityChangeEvent?isVisibleState=false")
                }
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN opens the link, so a tap opens it once rather than on every move; the
        // event still reaches super.
        if (!clickEnabled.get() && ev?.action == MotionEvent.ACTION_DOWN) {
            openLink(redirectLink)
        }
        return super.onTouchEvent(ev)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Counts as visible only when the reported visibility and the view's own visibility are
        // both VISIBLE.
        val visible = visibility == VISIBLE && getVisibility() == VISIBLE
        windowVisible.set(visible)
        updateViewability(visible)
        super.onVisibilityChanged(changedView, visibility)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        val visible = visibility == VISIBLE && getVisibility() == VISIBLE
        windowVisible.set(visible)
        updateViewability(visible)
        super.onWindowVisibilityChanged(visibility)
    }

    override fun performClick(): Boolean {
        // Opens redirectLink whatever clickEnabled holds.
        openLink(redirectLink)
        return super.performClick()
    }

    companion object {
        // Loads the ad markup with the OM SDK script injected the first time the view becomes visible.
        private fun handlePreDraw(webView: BannerWebView): Boolean {
            val rect = Rect()
            // Viewable needs VISIBLE, alpha above zero, and an on-screen rectangle with positive
            // width and height; a view scrolled fully off screen fails getGlobalVisibleRect and
            // loads nothing.
            val viewable = webView.visibility == VISIBLE && webView.alpha > 0 && webView.getGlobalVisibleRect(rect) && rect.height() > 0 && rect.width() > 0
            // getAndSet makes only one frame win the load even though this runs before every draw;
            // on failure the flag stays true, so there is no retry.
            if (viewable && !webView.dataLoaded.getAndSet(true)) {
                try {
                    // Replaces every occurrence of the text, so a script tag with src "mraid.js"
                    // is pointed at the bundled asset file.
                    webView.adData = webView.adData.replace("mraid.js", "file:///android_asset/mraid.js")
                    webView.resources.assets.open("cylalix-v1_5_2.js").use {
                        val nativeExts = it.bufferedReader().use { reader -> reader.readText() }
                        val data = ScriptInjector.injectScriptContentIntoHtml(nativeExts, webView.adData)
                        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
                    }
                } catch (t: Throwable) {
                    BidRequestManager.logError(webView.adData, t.toString(), "SET_DATA_EXCEPTION")
                }
            }
            // Runs on every frame, loaded or not; updateViewability itself drops unchanged or
            // pre-load states.
            webView.updateViewability(viewable)
            return true
        }

        private fun destroyWebView(webView: BannerWebView) {
            webView.destroy()
        }
    }

    fun setJsTracker(link: String) {
    }

    fun setEventTrackers(trackers: Map<Int, Map<Int, List<String>>>?) {
        eventTrackers = trackers
    }

    fun setClickListeners(trackers: List<String>?) {
        // Null or empty input leaves the current list in place.
        if (trackers.isNullOrEmpty()) return
        clickTrackers = trackers
    }

    fun setRedirectLink(link: String) {
        redirectLink = link
    }

    fun setListener(listener: AdListener) {
        adListener = listener
    }

    fun setAdData(data: String) {
        adData = data
    }
}
