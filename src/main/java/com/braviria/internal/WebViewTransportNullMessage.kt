/*
 * Supplies the fixed log text for a null WebViewTransport in onCreateWebView.
 */
package com.braviria.internal

internal object WebViewTransportNullMessage : () -> String {

    override fun invoke(): String = "WebChromeClient#onCreateWebView: failed, cause: WebViewTransport is null"
}
