/*
 * Moves the container's web view back one history step; without a container nothing happens.
 */
package app.webclient

import com.draratix.android.sdk.webview.AdWebView

class GoBackAction(private val controller: WebViewController){
    suspend operator fun invoke() =
        controller.webViewContainer?.run {
            (this as AdWebView).webView.goBack()
        }
}
