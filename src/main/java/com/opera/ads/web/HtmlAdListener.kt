package com.opera.ads.web

import android.webkit.WebView

/** Told by the ad's web-view container when its page asks to close and when its web view is ready. */
interface HtmlAdListener {
    fun onClose() {}

    fun onWebViewReady(webView: WebView)
}
