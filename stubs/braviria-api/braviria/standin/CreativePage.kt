// Stand-in for the WebView's page engine, for the Braviria creatives that BraviriaApiServer serves: under
// Robolectric a WebView loads nothing and runs no script, so this plays the page the SDK loaded. It fetches the
// page through the SDK's own WebViewClient (its asset loader serves the bid's cached files), tells the client the
// page finished, then makes each bridge call of the page's script ("Object.method(args);", one a line) on the
// interface the SDK registered under that name.
package braviria.standin

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView

object CreativePage {
    private val call = Regex("""^\s*(\w+)\.(\w+)\((.*)\);\s*$""")

    /** Plays the page [webView] loaded last; returns the calls made ("method(args)"), empty without a page. */
    @JvmStatic
    fun play(webView: WebView): List<String> {
        val url = webView.url ?: return emptyList()
        val client = webView.webViewClient
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        val html = client.shouldInterceptRequest(webView, request)?.data?.use { it.readBytes().decodeToString() }
            ?: return emptyList()
        client.onPageFinished(webView, url)
        val shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", WebView::class.java).invoke(null, webView)
        val script = html.substringAfter("<script>").substringBefore("</script>")
        return script.lines().mapNotNull { call.matchEntire(it) }.mapNotNull { match ->
            val (name, method, argText) = match.destructured
            val target = shadow.javaClass.getMethod("getJavascriptInterface", String::class.java).invoke(shadow, name)
                ?: return@mapNotNull null
            val args = argText.split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { arg ->
                arg.toIntOrNull() ?: arg.toBooleanStrictOrNull() ?: arg.trim('\'', '"')
            }
            target.javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(target, *args.toTypedArray())
            "$method(${argText.trim()})"
        }
    }
}
