/*
 * Web view client that reports page lifecycle, errors, render-process loss, resource requests and
 * navigation decisions to the WebViewController held in client. Page start and page finish both
 * call reportHistory, which sends the back-forward list and current host through sharedInterface.
 * The controller's urlFilter settles each navigation, and download results are handed to the
 * AdWebView to open.
 */
package app.webclient

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.AdWebView
import com.draratix.android.sdk.webview.WebViewHandler
import app.imagecache.DownloadHandlingResult
import app.imagecache.NavigationResult
import java.net.MalformedURLException
import java.net.URL

class EventWebViewClient(val client: WebViewHandler) : WebViewClient() {

    /**
     * Collects every history entry URL in order, from index 0 to size-1. These are sent with
     * back/forward availability and the current index, URL and title.
     */
    fun reportHistory(view: WebView) {
        val history = view.copyBackForwardList()

        val historyList = arrayListOf<String>()
        for (i in 0 until history.size) {
            historyList += history.getItemAtIndex(i).url
        }

        // Falls back to the whole URL when it has no recognised protocol. For example,
        // "about:blank" throws here, so "about:blank" is reported as the host.
        val currentHost = try {
            URL(view.url).host
        } catch (e: MalformedURLException) {
            view.url
        }

        (client as WebViewController).sharedInterface.onHistoryChanged(
            view.canGoBack(),
            view.canGoForward(),
            history.currentIndex,
            history.currentItem?.url ,
            currentHost,
            view.title,
            historyList
        )
    }

    override fun onPageFinished(view: WebView, url: String) {
        (client as WebViewController).sharedInterface.onPageFinished(url)
        reportHistory(view)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        (client as WebViewController).sharedInterface.onPageStarted(url)
        reportHistory(view)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        (client as WebViewController).a(
            description,
            errorCode.toString(),
            failingUrl
        )
    }

    /**
     * Unlike the older overload, this reports the view's current URL rather than the URL of the
     * failing request.
     */
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        (client as WebViewController).a(
            error.description.toString(),
            error.errorCode.toString(),
            view.url.toString()
        )
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // Returning true tells the system the loss is handled, so the app process is not killed
        // with the renderer.
        DraraTixLog.d("onRenderProcessGone for ${view?.hashCode()}")
        (client as WebViewController).x()
        return true
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return (client as WebViewController).a(
            request.url.toString(),
            request.url.scheme,
            request.isForMainFrame
        )
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val client = client as WebViewController
        // Allow lets the WebView load the URL itself (false). Cancel and Ignore block it. A
        // DownloadHandlingResult blocks it and opens its url in the AdWebView instead.
        val shouldOverride = client.urlFilter.a(request.isForMainFrame, request.url.toString()).let {
            when (it) {
                NavigationResult.Allow -> {
                    false
                }
                NavigationResult.Cancel, NavigationResult.Ignore -> {
                    true
                }
                is DownloadHandlingResult -> {

                    client.webViewContainer?.let { adWebView ->
                        val url = it.url
                        (adWebView as AdWebView).openUrl(url, null)
                    }

                    true
                }
            }
        }
        return shouldOverride
    }
}
