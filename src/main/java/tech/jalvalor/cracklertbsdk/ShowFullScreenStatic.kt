package tech.jalvalor.cracklertbsdk

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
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
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.jalvalor.cracklertbsdk.core.domain.banner.BannerAdState
import tech.jalvalor.cracklertbsdk.core.domain.banner.mraid.MraidBridge
import tech.jalvalor.cracklertbsdk.listeners.AdCallbackListener
import tech.jalvalor.cracklertbsdk.vast.VastWebChromeClient

internal class ShowFullScreenStatic : AppCompatActivity() {

    internal var webView: WebView? = null

    internal var adSession: AdSession? = null
    internal var adEvents: AdEvents? = null

    internal var mraidController: MraidBridge? = null
    private val paused = AtomicBoolean()
    private var adMarkup: String = ""
    internal val rendered = AtomicBoolean()
    internal val adState: BannerAdState = BannerAdState.LOADING

    private fun hideSystemBars() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false)
                val controller = window.insetsController
                controller?.hide(WindowInsets.Type.systemBars())
                controller?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
        } catch (_: Throwable) {

        }
    }

    /**
     * Loads the rich-media ad markup into the WebView.
     *
     * The HTML template is read from assets and the markup is injected by
     * replacing two fixed placeholder strings:
     *   - "ENTER_IMG_SRC" → the actual ad markup passed via intent
     *   - "mraid.js" → "file:///android_asset/mraid.js" so the MRAID script is loaded from
     *     the app assets rather than any remote URL
     *
     * WebView is configured for immersive fullscreen use:
     *   - All zoom controls disabled
     *   - Cache mode LOAD_DEFAULT (use cached resources when available)
     *   - One JS interface registered:
     *       "android"  → this activity (for enableCloseActivity)
     */
    @SuppressLint("JavascriptInterface")
    private fun loadAdMarkup() {
        try {
            val webSettings = webView?.settings
            webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webView?.addJavascriptInterface(this@ShowFullScreenStatic, "android")
            webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings?.javaScriptEnabled = true
            webSettings?.mediaPlaybackRequiresUserGesture = false
            webSettings?.setSupportZoom(false)
            webSettings?.builtInZoomControls = false
            webSettings?.displayZoomControls = false
            webSettings?.domStorageEnabled = true
            webSettings?.loadsImagesAutomatically = true
            webSettings?.setSupportMultipleWindows(false)
            webSettings?.loadWithOverviewMode = true
            webSettings?.useWideViewPort = true
            webSettings?.javaScriptCanOpenWindowsAutomatically = true
            webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webSettings?.allowFileAccess = false
            webSettings?.allowContentAccess = false
            webView?.setBackgroundColor(Color.BLACK)
            webView?.webChromeClient = VastWebChromeClient()
            webView?.webViewClient = FullScreenWebViewClient(this@ShowFullScreenStatic)
            val inputStream: InputStream = assets.open("video_ad_static.html")
            val htmlString = inputStream.bufferedReader().use { it.readText() }
                .replace("ENTER_IMG_SRC", adMarkup)
                .replace("mraid.js", "file:///android_asset/mraid.js")
            webView?.loadDataWithBaseURL(
                "file:///android_asset/",
                htmlString,
                "text/html",
                "UTF-8",
                null
            )
        } catch (exc: Throwable) {
            val stackTrace = exc.stackTrace
            val formattedStackTrace = stackTrace.joinToString("\n") { it.toString() }
            errorListener?.onAdFailedToDisplay(
                1003,
                exc.message + "\n" + formattedStackTrace
            )
            finish()
        }
    }

    /**
     * Called from the page's script through the "android" JavascriptInterface to enable
     * the close button; the work runs in a coroutine on the activity's UI dispatcher.
     */
    @JavascriptInterface
    fun enableCloseActivity() {
        val btnClose = findViewById<ImageView>(R.id.btnClose)
        CoroutineScope(Dispatchers.Main).launch {
            btnClose?.visibility = View.VISIBLE
            btnClose?.setOnClickListener { finish() }
        }
    }

    /**
     * Handles Activity creation for the static rich-media interstitial.
     *
     * Flow:
     *   1. Posts a 3-second timeout handler that reports an error and finishes the activity
     *      if the WebView has not signalled render completion by then.
     *   2. Reads "ad_markup" and "ORIENTATION" from the launch intent.
     *   3. Sets requested screen orientation:
     *       - 2 → landscape (SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
     *       - anything else → portrait (SCREEN_ORIENTATION_PORTRAIT)
     *   4. Inflates the layout, hides system bars, and finds the WebView + creates the MraidBridge.
     *   5. Calls loadAdMarkup() to inject and load the HTML into the WebView.
     *
     * Any uncaught exception finishes the activity and reports error code 900 via
     * errorListener.
     */
    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            // report an error and close if the WebView has not rendered within 3 seconds
            val handler = android.os.Handler(android.os.Looper.getMainLooper())
            val delayMillis = 3000L

            handler.postDelayed({
                if (!rendered.get()) {
                    errorListener?.onAdFailedToDisplay(901, "STATIC_SLOW_ACTIVITY_RENDER_ERR")
                    finish()
                }
            }, delayMillis)
            // set ad markup as data, to be loaded into WebView
            adMarkup = intent.getStringExtra("ad_markup") ?: ""
            // set requested orientation
            val orientation = intent.getIntExtra("ORIENTATION", 0)
            requestedOrientation = when (orientation) {
                1 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                2 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            setContentView(R.layout.activity_ad)

            hideSystemBars()
            webView = findViewById(R.id.webView)
            mraidController = webView?.let { MraidBridge(it) }

            loadAdMarkup()
        } catch (exc: Throwable) {
            val stackTrace = exc.stackTrace
            val formattedStackTrace = stackTrace.joinToString("\n") { it.toString() }
            errorListener?.onAdFailedToDisplay(
                900,
                exc.message + "\n" + formattedStackTrace
            )
            finish()
        }
    }

    // disable back button
    override fun onBackPressed() {
    }

    /**
     * Launches the ad session teardown and destroys the WebView.
     * Exceptions during teardown are swallowed so they do not crash the host app.
     */
    override fun onDestroy() {
        CoroutineScope(Dispatchers.Main).launch {
            adSession?.finish()
            errorListener?.onAdDismissed()
        }

        try {
            (webView?.parent as? ViewGroup)?.removeView(webView)
            webView?.stopLoading()
            webView?.onPause()
            webView?.clearHistory()
            webView?.clearCache(true)
            webView?.removeAllViews()
            webView?.destroy()
            super.onDestroy()
        } catch (_: Throwable) { }
    }

    /**
     * Marks the activity paused, tells the page's countdown to pause and pauses the WebView.
     */
    override fun onPause() {
        try {
            paused.set(true)
            webView?.evaluateJavascript("countdownPaused = true;", null)
            super.onPause()
            webView?.onPause()
        } catch (_: Throwable) { }
    }

    /**
     * Resumes WebView JS execution and notifies the JS countdown to resume its timer.
     */
    override fun onResume() {
        try {
            paused.set(false)
            webView?.evaluateJavascript("countdownPaused = false;", null)
            super.onResume()
            webView?.onResume()
        } catch (_: Throwable) { }
    }

    /**
     * Calls onPause when focus is lost and onResume when it returns, then hides the
     * system bars again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (!hasFocus) {
            if (!paused.get()) {
                onPause()
            }
        } else {
            if (paused.get()) {
                onResume()
            }
        }

        hideSystemBars()
    }

    companion object {
        @JvmField
        internal var errorListener: AdCallbackListener? = null
    }
}
