package app.jsinterface

import android.webkit.JavascriptInterface
import com.draratix.android.sdk.webview.WebViewBridge

/**
 * An MRAID ad's bridge to the SDK ("mraidJSInterface", attached by
 * app.webclient.AttachJsInterfacesAction): the ad's messages go to its web view's controller,
 * which hands them to the core as onJSMessage (name, body).
 */
class MraidJavascriptInterface(private val javaScriptInterfaceBridge: WebViewBridge) {
    @JavascriptInterface
    fun postMessage(name: String, body: String?) = javaScriptInterfaceBridge.a(name, body)
}
