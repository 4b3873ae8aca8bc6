/*
 * Message supplier for logging that returns fixed text for a failed WebView availability check.
 */
package com.braviria.internal

internal object WebViewAvailabilityErrorMessage : ()->String {
    override fun invoke(): String = "isWebViewAvailable failed"

}
