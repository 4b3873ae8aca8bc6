package app.webclient

import com.draratix.android.sdk.webview.AdWebView

/**
 * A null container, or a null a, makes this a no-op.
 */
internal class GoForwardAction(private val controller: WebViewController) {
    /**
     * A container that is not an AdWebView throws ClassCastException here.
     */
    fun execute() {
        (controller.webViewContainer as AdWebView?)?.a?.goForward()
    }
}
