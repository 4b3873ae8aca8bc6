/*
 * Intercepts each WebView navigation and emits the requested URL, or the fallback URL when the
 * request has none, to the popup client's message flow.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class ClickThroughWebViewClient(
    private val fallbackUrl: String?,
    private val listener: PopupWebChromeClient
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        var url = request?.url?.toString()
        Logger.Tag.ADS.debug(null, WebViewUrlMessage(url))

        // Example: a request with a null or empty URL and a fallback of "x" emits "x".
        if (url.isNullOrEmpty() && !fallbackUrl.isNullOrEmpty()) {
            Logger.Tag.ADS.debug(null, WebChromeHitUrlMessage)
            url = fallbackUrl
        }

        if (!url.isNullOrEmpty()) {
            listener.messages.tryEmit(url)
        }

        // Returning true stops the WebView from loading the URL itself, so navigation happens only
        // through the emitted URL.
        return true
    }
}
