/*
 * Calls d() on the container when present; non-AdWebView containers throw ClassCastException.
 */
package app.webclient

import com.draratix.android.sdk.webview.AdWebView

internal class ClearHistoryAction(private val controller: WebViewController) {
    fun execute() {
        (controller.webViewContainer as AdWebView?)?.d()
    }
}
