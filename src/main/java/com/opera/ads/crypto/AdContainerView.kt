package com.opera.ads.crypto

import ads.AdFormat
import ads.cache.CachedFile
import ads.config.ScopeHolder
import analytics.AdEventMonitor
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.opera.ads.web.HtmlAdListener
import com.opera.ads.network.HttpClient
import com.opera.ads.network.ResponseListener
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mraid.MraidCommandParser
import org.json.JSONObject
import java.io.File

/**
 * The view that holds an ad's content: an MRAID web view that loads the ad's index.html from
 * [contentDir], hands it the creative's arguments, and passes its mraid:// commands on (close to
 * [listener], open as a click and rewardGranted as the reward to [adKeyManager]).
 */
open class AdContainerView(
    context: Context,
    private val contentDir: File? = null,
    val adFormat: AdFormat? = null,
    private val adKeyManager: CryptoKeyManager? = null,
    private val listener: HtmlAdListener? = null,
    private val adEventMonitor: AdEventMonitor? = null,
    private val onAdmReadyCallback: () -> Unit = {},
) : FrameLayout(context) {
    /** A banner's container, sized in pixels, that tells [onLoaded] when its page has loaded. */
    constructor(
        context: Context,
        contentDir: File?,
        adFormat: AdFormat?,
        adKeyManager: CryptoKeyManager?,
        listener: HtmlAdListener?,
        width: Int,
        height: Int,
        adEventMonitor: AdEventMonitor?,
        onLoaded: () -> Unit,
    ) : this(context, contentDir, adFormat, adKeyManager, listener, adEventMonitor, onLoaded) {
        layoutParams = LayoutParams(width, height)
    }

    private var webView: WebView? = null
    private var creativeId: String = ""
    private var mraidArgs: String = "{}"

    /** Creates the hidden web view for the creative; the arguments are handed to the page once loaded. */
    @SuppressLint("SetJavaScriptEnabled")
    fun loadCreative(creativeId: String, args: String) {
        this.creativeId = creativeId
        mraidArgs = args
        visibility = View.INVISIBLE
        val view = webView ?: WebView(context).also {
            it.settings.javaScriptEnabled = true
            it.settings.allowFileAccess = true
            it.settings.domStorageEnabled = true
            it.webViewClient = ContainerClient()
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            webView = it
        }
        listener?.onWebViewReady(view)
    }

    /** Loads the ad's index.html, kept under [contentDir]. */
    fun loadIndex(index: CachedFile) {
        val file = if (contentDir != null) File(contentDir, index.filename) else index.file
        webView?.loadUrl(Uri.fromFile(file).toString())
    }

    fun pauseView() {
        webView?.onPause()
    }

    fun resumeView() {
        webView?.onResume()
    }

    /** Lets the page finish its last work, then tears the web view down after [timeoutMillis]. */
    fun startTimeout(timeoutMillis: Long) {
        val view = webView ?: return
        webView = null
        postDelayed({
            removeView(view)
            view.destroy()
        }, timeoutMillis)
    }

    private fun handleCommand(uri: Uri): Boolean {
        val (name, params) = MraidCommandParser.parseCommand(uri) ?: return uri.scheme == "mraid"
        when (name) {
            "close" -> listener?.onClose()
            "open" -> adKeyManager?.setKey(params["url"])
            "rewardGranted" -> adKeyManager?.generateKey()
        }
        return true
    }

    private inner class ContainerClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            handleCommand(request.url)

        @Deprecated("Called below API 24")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            handleCommand(Uri.parse(url))

        override fun onPageFinished(view: WebView, url: String?) {
            val payload = JSONObject.quote(mraidArgs)
            view.evaluateJavascript("window.mraidArgs = JSON.parse($payload); window.creativeId = ${JSONObject.quote(creativeId)};", null)
            onAdmReadyCallback()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) adEventMonitor?.reportError(error.errorCode, error.description?.toString())
        }
    }

    companion object {
        /** Fetches the URL that the SDK config names once the delay has passed, within the timeout. */
        fun schedule(context: Context, url: String, delay: Duration, timeout: Duration) {
            ScopeHolder.ioScope.launch {
                delay(delay)
                HttpClient.enqueue(
                    url = url,
                    requestConfigurator = { get() },
                    clientConfigurator = { callTimeout(timeout.inWholeMilliseconds, java.util.concurrent.TimeUnit.MILLISECONDS) },
                    callback = ResponseListener.EmptyResponseListener,
                )
            }
        }
    }
}
