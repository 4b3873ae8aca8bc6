/*
 * Fires a DOM CustomEvent inside a web view by building a one-line script and running it through
 * the container.
 */
package app.imagecache

import com.draratix.android.sdk.webview.AdWebView
import com.draratix.android.sdk.webview.WebViewContainer
import org.json.JSONObject

internal class DispatchEventJob(
    private val webView: WebViewContainer,
    private val eventName: String,
    private val detail: String,
) {
    operator fun invoke() {
        // JSONObject.quote turns both strings into quoted JavaScript string literals, so quotes or
        // newlines in them stay inside the literals.
        val script = "window.dispatchEvent(new CustomEvent(${JSONObject.quote(eventName)}, { detail: ${JSONObject.quote(detail)} }));"
        (webView as AdWebView).runScript(script)
    }
}
