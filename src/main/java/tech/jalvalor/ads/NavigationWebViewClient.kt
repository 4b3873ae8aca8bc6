/*
 * Routes navigations in the ad WebView. URLs containing pixel, beacon, tracking or impression keep
 * loading in the view. Every other URL is reported to the WebAdController and opened through an
 * ACTION_VIEW intent.
 */
package tech.jalvalor.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class NavigationWebViewClient(
    private val context: Context,
    private val callbackHandler: WebAdController,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString() ?: return false

        if (url.isTrackingUrl()) return false

        return launchExternalUrl(url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Subresource failures, such as a broken image, are not reported.
        if (request?.isForMainFrame == true) {
            callbackHandler.sendError("webview-error: $error")
        }
    }

    /**
     * Returns true only when both calls succeed, so the WebView skips the URL. If either throws,
     * for instance because no app handles the scheme, it returns false and the WebView loads the
     * URL itself.
     */
    private fun launchExternalUrl(url: String): Boolean = runCatching {
        callbackHandler.sendNavigation(url)
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    }.getOrDefault(false)

    private fun String.isTrackingUrl(): Boolean = listOf("pixel", "beacon", "tracking", "impression").any { contains(it, ignoreCase = true) }
}
