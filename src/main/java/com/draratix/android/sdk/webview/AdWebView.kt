package com.draratix.android.sdk.webview

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout
import app.webclient.WebViewConfiguration

/** The SDK's web view holder: a frame around one WebView. */
open class AdWebView @JvmOverloads constructor(context: Context, val baseUrl: String? = null) :
    FrameLayout(context), WebViewContainer {

    val webView: WebView = WebView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    /** The web view under the name the presenters' tasks use. */
    val a: WebView get() = webView

    /** The web view's settings as the page tasks read them: focus is asked for where it can be taken. */
    val b: AdWebView? get() = this
    val settings: AdWebView get() = this
    fun shouldRequestFocus(): Boolean = webView.isFocusableInTouchMode

    /** The view model this web view belongs to, once initialized. */
    var viewModelIdentifier: String? = null
        private set

    /** Binds the web view to its view model and applies the ad's web view configuration. */
    fun initialize(viewModelIdentifier: String, configuration: WebViewConfiguration?) {
        this.viewModelIdentifier = viewModelIdentifier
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

typealias d_2 = AdWebView
