package com.draratix.android.sdk.webview

import android.app.AlertDialog
import android.content.Context
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.FrameLayout
import app.imagecache.ScopedEventPublisher
import app.init.SdkConstants
import app.presentation2.ViewModel
import app.webclient.AttachJsInterfacesAction
import app.webclient.EventWebChromeClient
import app.webclient.EventWebViewClient
import app.webclient.WebViewConfiguration
import app.webclient.WebViewController
import app.webclient.WebViewEventBridge
import kotlinx.coroutines.launch

/** The SDK's web view holder: a frame around one WebView. */
open class AdWebView @JvmOverloads constructor(context: Context, val baseUrl: String? = null) :
    FrameLayout(context), WebViewContainer {

    /** The web view under the name the presenters' tasks use; replaced when its renderer is gone. */
    var a: WebView = WebView(context).also { a(it) }
    val webView: WebView get() = a

    /** The web view's controller, which the core drives it through and its clients report to (bound in initialize). */
    var b: WebViewController? = null
    val controller: WebViewController? get() = b

    /** The web view configuration the core last gave, applied by e(). */
    var f: WebViewConfiguration? = null

    /** Shows a web view in this frame. */
    fun a(webView: WebView) = addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

    /** The view model this web view belongs to, once initialized. */
    var viewModelIdentifier: String? = null
        private set

    /** Binds the web view to its view model and applies the ad's web view configuration. */
    fun initialize(viewModelIdentifier: String, configuration: WebViewConfiguration?) {
        this.viewModelIdentifier = viewModelIdentifier
        f = configuration
        e()
        // The view model's web view presenter: the core loads the page through it, and hears the page's events.
        val module = SdkConstants.instance.sdkController?.applicationModule
        if (b == null && module != null) {
            val viewModel = ViewModel(module.jsEngine, viewModelIdentifier, null)
            val publisher = ScopedEventPublisher(viewModel, module.coroutineScope)
            b = WebViewController(this, viewModelIdentifier, module.jsEngine, module.coroutineScope, viewModel, publisher, publisher, WebViewEventBridge(viewModel))
            a.setWebViewClient(EventWebViewClient(b!!))
            a.setWebChromeClient(EventWebChromeClient(b!!, 0))
            a.setDownloadListener(b)
            // The page's interfaces to its controller (AndroidOfferViewerJavascriptInterface, mraidJSInterface).
            module.coroutineScope.launch { AttachJsInterfacesAction(b!!)() }
        }
    }

    /** Applies the configuration to the web view. */
    fun e() {
        val configuration = f
        webView.settings.javaScriptEnabled = configuration?.javascriptEnabled ?: true
        webView.settings.domStorageEnabled = configuration?.domStorageEnabled ?: true
        configuration?.let {
            webView.settings.loadWithOverviewMode = it.loadWithOverviewMode
            webView.settings.useWideViewPort = it.useWideViewPort
            webView.settings.builtInZoomControls = it.builtInZoomControls
            webView.settings.displayZoomControls = it.displayZoomControls
            webView.settings.setSupportMultipleWindows(it.supportMultiWindow)
            webView.settings.mediaPlaybackRequiresUserGesture = it.playbackRequiresUserAction
            it.customUserAgent?.let { agent -> webView.settings.userAgentString = agent }
        }
    }

    override fun runScript(script: String) = webView.evaluateJavascript(script, null)

    /** The Activity showing this web view, which its page's dialogs and pickers open over. */
    var containingActivity: android.app.Activity? = null
        private set

    fun setContainingActivity(activity: android.app.Activity) {
        containingActivity = activity
    }

    /** Binds the web view to its view model, with the ad's user agent when it names one. */
    fun a(viewModelIdentifier: String, userAgent: String?) {
        initialize(viewModelIdentifier, null)
        userAgent?.let { setUserAgent(it) }
    }

    fun setUserAgent(userAgent: String) {
        webView.settings.userAgentString = userAgent
    }

    /** Stops the page loading. */
    fun a() = webView.stopLoading()

    fun b(url: String, headers: Map<String, String>?) = openUrl(url, headers)

    fun a(url: String) = webView.loadUrl(url)

    fun b() = webView.reload()

    fun c() = webView.stopLoading()

    fun d() = webView.clearHistory()

    /** A page's alert or confirm, when the core leaves it to the device: OK confirms, Cancel (confirm only) cancels. */
    fun a(isConfirm: Boolean, message: String, jsResult: JsResult) {
        AlertDialog.Builder(containingActivity ?: context).setMessage(message).setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> jsResult.confirm() }
            .apply { if (isConfirm) setNegativeButton(android.R.string.cancel) { _, _ -> jsResult.cancel() } }
            .show()
    }

    /** The page is paused while a dialog covers it, and resumes when the dialog goes. */
    fun onDialogShown() = webView.onPause()

    fun onDialogDismissed() = webView.onResume()

    fun destroy() {
        removeView(webView)
        webView.destroy()
        containingActivity = null
    }

    fun openUrl(url: String, headers: Map<String, String>?) = webView.loadUrl(url, headers ?: emptyMap())
}
