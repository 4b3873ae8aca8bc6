package com.draratix.android.sdk.webview

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout
import app.webclient.WebViewConfiguration

/** The SDK's web view holder: a frame around one WebView. */
open class AdWebView @JvmOverloads constructor(context: Context, val baseUrl: String? = null) :
    FrameLayout(context), WebViewContainer {

    val webView: WebView = WebView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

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

    fun openUrl(url: String, headers: Map<String, String>?) = webView.loadUrl(url, headers ?: emptyMap())
}
