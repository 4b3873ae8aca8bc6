package cylalix

import android.webkit.WebView
import org.json.JSONObject

/**
 * The measurement session of an ad shown in a web view: the page carries the measurement scripts
 * (cylalix.js and cylalix-session.js, copied beside its index.html), and each of the ad's events
 * is handed to them as a call of window.cylalix with the ad's origin and verification vendor.
 */
class WebViewCylaLixHtmlAd(
    private val webView: WebView,
    private val origin: String?,
    private val asset: AdAsset,
) : CylaLixHtmlAd {
    private var active = true

    init {
        send("start")
    }

    private fun send(event: String) {
        if (!active) return
        val args = listOf(origin.orEmpty(), asset.vendorKey, asset.verifyParams).joinToString { JSONObject.quote(it) }
        webView.evaluateJavascript("window.cylalix && window.cylalix.$event && window.cylalix.$event($args);", null)
    }

    override fun onImpression() = send("impression")

    override fun onClick() = send("click")

    override fun finish() = send("finish")

    override fun close() {
        send("close")
        active = false
    }

    override fun destroy() = close()
}
