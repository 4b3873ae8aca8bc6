/*
 * Builds a WebView with the SDK's view id, allowing mixed HTTP/HTTPS content in compatibility mode
 * and third-party cookies for that view.
 */
package app.webclient

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import draratix.build.ViewIds

internal fun createWebView(context: Context): WebView = WebView(context).apply {
    id = ViewIds.draratix_webview

    settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
}
