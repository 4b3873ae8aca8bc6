/*
 * Builds a log message for an onCreateWebView failure, including the throwable's message, which
 * may print as null.
 */
package com.braviria.internal

internal class WebChromeCreateViewError(
    private val error: Throwable,
) : () -> String {
    override fun invoke(): String {
        return "WebChromeClient#onCreateWebView: failed with exception: ${error.message}"
    }
}
