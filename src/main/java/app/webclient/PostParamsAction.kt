/*
 * Posts the JSON payload's params as UTF-8 bytes to its url on the AdWebView's a; missing keys
 * default to empty strings.
 */
package app.webclient

import com.draratix.android.sdk.webview.AdWebView
import org.json.JSONObject

internal class PostParamsAction(private val controller: WebViewController, private val data: String) {
    fun execute() {
        // Malformed JSON throws here before any post.
        val jsonObject = JSONObject(data)
        val url = jsonObject.optString("url", "")
        val params = jsonObject.optString("params", "")
        // read but not sent with the request
        val query = jsonObject.optString("query", "")

        (controller.webViewContainer as AdWebView?)?.a?.postUrl(url, params.toByteArray())
    }
}
