package app.jsinterface

import android.webkit.JavascriptInterface
import com.draratix.android.sdk.webview.WebViewBridge

/**
 * The offer page's bridge to the SDK ("AndroidOfferViewerJavascriptInterface", attached by
 * app.webclient.AttachJsInterfacesAction): the page's messages go to its web view's controller,
 * which hands them to the core as onJSMessage (name, body).
 */
class OfferViewerJavascriptInterface(private val javaScriptInterfaceBridge: WebViewBridge) {
    @JavascriptInterface
    fun postMessage(name: String, body: String?) = javaScriptInterfaceBridge.a(name, body)
}
