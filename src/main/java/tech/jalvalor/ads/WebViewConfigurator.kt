/*
 * Prepares a WebView for ad rendering, and configure should run before content loads so the
 * JavaScript bridge is present on the first page. It enables JavaScript, DOM storage and multiple
 * windows. It accepts first- and third-party cookies and exposes an AdJsInterface as
 * AndroidAdInterface. It installs NavigationWebViewClient and PopupChromeClient, and all of these
 * share one WebAdController.
 */
package tech.jalvalor.ads

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

class WebViewConfigurator(private val context: Context, private val callbackHandler: WebAdController) {
    fun configure(webView: WebView) {
        applyWebSettings(webView)
        enableCookies(webView)
        addJsBridge(webView)
        attachWebViewClient(webView)
        attachChromeClient(webView)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun applyWebSettings(webView: WebView) = webView.settings.apply {
        // Core JavaScript and DOM settings
        javaScriptEnabled = true
        domStorageEnabled = true

        // Mixed content handling - plain-HTTP scripts and frames are blocked, images and media load
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // Cache settings
        cacheMode = WebSettings.LOAD_DEFAULT

        // Content loading settings
        loadsImagesAutomatically = true

        // Database access
        databaseEnabled = true

        // Window handling for popups
        javaScriptCanOpenWindowsAutomatically = true
        // With multiple windows supported, window.open calls reach
        // PopupChromeClient.onCreateWindow instead of loading in this same view.
        setSupportMultipleWindows(true)
    }

    private fun attachChromeClient(webView: WebView) {
        webView.webChromeClient = PopupChromeClient(context, callbackHandler)
    }

    private fun attachWebViewClient(webView: WebView) {
        webView.webViewClient = NavigationWebViewClient(context, callbackHandler)
    }

    private fun enableCookies(webView: WebView) = CookieManager.getInstance().apply {
        // CookieManager is process-wide, so accepting cookies here affects every WebView in the
        // app, while third-party cookies are enabled only for this one.
        setAcceptCookie(true)
        setAcceptThirdPartyCookies(webView, true)
    }

    private fun addJsBridge(webView: WebView) = webView.addJavascriptInterface(AdJsInterface(callbackHandler), "AndroidAdInterface")
}
