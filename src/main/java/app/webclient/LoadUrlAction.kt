/*
 * Passes the url to the AdWebView container's a(); a null container does nothing.
 */
package app.webclient

import com.draratix.android.sdk.webview.AdWebView

internal class LoadUrlAction(private val controller: WebViewController, private val url: String) {
    fun execute() {
        (controller.webViewContainer as AdWebView?)?.a(url)
    }
}
