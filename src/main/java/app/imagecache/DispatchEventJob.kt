package app.imagecache

import com.draratix.android.sdk.webview.AdWebView
import com.draratix.android.sdk.webview.WebViewContainer

internal class DispatchEventJob(
    private val webView: WebViewContainer,
    private val eventName: String,
    private val detail: String,
) {
    operator fun invoke() {
        val script = "window.dispatchEvent(new CustomEvent('$eventName', { detail: '$detail' }));"
        (webView as AdWebView).runScript(script)
    }
}
