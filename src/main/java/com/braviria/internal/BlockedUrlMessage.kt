/*
 * Builds the log text for a blocked WebView navigation, including the URI.
 */
package com.braviria.internal

import android.net.Uri

internal class BlockedUrlMessage
(private val uri: Uri?) :
    () -> String {
    override fun invoke(): String = "WebViewClient: changing url is blocked: $uri"
}
