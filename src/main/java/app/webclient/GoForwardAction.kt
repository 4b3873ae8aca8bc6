package app.webclient

import com.draratix.android.sdk.webview.d_2

/**
 * A null container, or a null a, makes this a no-op.
 */
internal class GoForwardAction(private val controller: WebViewController) {
    /**
     * A container that is not a d_2 throws ClassCastException here.
     */
    fun execute() {
        (controller.webViewContainer as d_2?)?.a?.goForward()
    }
}
