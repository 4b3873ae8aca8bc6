/*
 * Registers two JavaScript interfaces on the container's web view, both wrapping the same bridge
 * taken from the AdWebView's own controller. Page scripts reach them as
 * AndroidOfferViewerJavascriptInterface and mraidJSInterface. Nothing is attached when there is no
 * container or the AdWebView has no controller.
 */
package app.webclient

import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.AdWebView
import app.jsinterface.MraidJavascriptInterface
import app.jsinterface.OfferViewerJavascriptInterface

class AttachJsInterfacesAction(private val controller: WebViewController) {
    suspend operator fun invoke() = controller.webViewContainer?.let {
        DraraTixLog.d("Attaching JS Interfaces")
        (it as AdWebView).run {
            // the web view's own controller, not the one this action was created with
            this.controller?.let { javaScriptInterfaceBridge ->
                webView.addJavascriptInterface(
                    OfferViewerJavascriptInterface(javaScriptInterfaceBridge),
                    "AndroidOfferViewerJavascriptInterface"
                )
                webView.addJavascriptInterface(
                    MraidJavascriptInterface(javaScriptInterfaceBridge),
                    "mraidJSInterface"
                )
            }
        }
    }

}
