/*
 * Sends postData as UTF-8 bytes via postUrl on the AdWebView's a; nothing happens without a
 * container.
 */
package app.webclient

import com.draratix.android.sdk.webview.AdWebView

internal class PostUrlAction(private val controller: WebViewController, private val url: String, private val postData: String) {
    fun execute() {
        (controller.webViewContainer as AdWebView?)?.a?.postUrl(url, postData.toByteArray())
    }
}
