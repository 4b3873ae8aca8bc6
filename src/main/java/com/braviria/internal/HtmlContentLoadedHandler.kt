/*
 * Takes a (base URL, HTML) pair and loads it into the banner's WebView as UTF-8 text/html with no
 * history URL. It does nothing when the WebView is null.
 */
package com.braviria.internal

internal class HtmlContentLoadedHandler(val receiver: BannerAdView2) : (Pair<String, String>)->Unit {

    override fun invoke(p1: Pair<String, String>) {
        val baseUrl = p1.first
        val htmlContent = p1.second
        receiver.webView?.loadDataWithBaseURL(
            baseUrl,
            htmlContent,
            "text/html",
            "utf-8",
            null
        )
    }
}
