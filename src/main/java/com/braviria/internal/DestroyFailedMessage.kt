/*
 * Supplies the fixed log text used when destroying a banner WebView fails.
 */
package com.braviria.internal

internal data object DestroyFailedMessage : () -> String {
    override fun invoke() = "ApttimismBannerView destroying webView failed, cause: "
}
