/*
 * Web view client for a window a page opens. It catches the first URL the new window tries to
 * load, swaps itself out for a plain client, and passes that URL to the controller's urlFilter.
 */
package app.webclient

import android.webkit.WebView
import android.webkit.WebViewClient
import com.draratix.android.sdk.utility.DraraTixLog

internal class CreateWindowWebViewClient(val view: WebView, val chromeClient: EventWebChromeClient) :
    WebViewClient(){
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Unregister the web view client when we intercept the first url.
        this.view.webViewClient = WebViewClient()

        val controller = chromeClient.client as WebViewController

        DraraTixLog.d("onCreateWindow $url")
        controller.urlFilter.a(url)
        // Returning true stops the new window from loading the URL itself.
        return true
    }
}
