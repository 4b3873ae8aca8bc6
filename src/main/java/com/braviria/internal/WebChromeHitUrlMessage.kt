/*
 * Supplies, when invoked, a fixed message that onCreateWebView will use hitUrl instead.
 */
package com.braviria.internal

internal object WebChromeHitUrlMessage : () -> String {
    override fun invoke(): String {
        return "WebChromeClient#onCreateWebView: hitUrl will be used instead"
    }
}
