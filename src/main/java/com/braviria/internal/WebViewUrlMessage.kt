/*
 * Builds an onCreateWebView log text that includes the URL, printed as "null" when absent.
 */
package com.braviria.internal

internal class WebViewUrlMessage(private val url: String?) : () -> String {

    override fun invoke(): String = "WebChromeClient#onCreateWebView: get url: $url"
}
