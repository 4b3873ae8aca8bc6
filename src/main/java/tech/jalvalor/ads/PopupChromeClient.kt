/*
 * Handles new-window requests from the ad page. When the hit test of the touched element carries
 * an extra, that string is opened in an external app. Otherwise a throwaway WebView is handed back
 * through the message transport. The first URL that throwaway view tries to load is reported,
 * launched externally, and the view destroyed.
 */
package tech.jalvalor.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class PopupChromeClient(
    private val context: Context,
    private val callbackHandler: WebAdController,
) : WebChromeClient() {

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, message: Message?): Boolean {
        val hitTestResult = view?.hitTestResult
        val hitTestExtra = hitTestResult?.extra

        return if (hitTestExtra != null) {
            openInBrowser(hitTestExtra)
        } else {
            handleNewWindow(message)
        }
    }

    private fun openInBrowser(link: String): Boolean = runCatching {
        callbackHandler.sendNavigation(link)
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            },
        )
        // Returns false whether or not the launch succeeded, so WebView treats it as no window
        // being created.
        false
    }.getOrElse { false }

    private fun handleNewWindow(message: Message?): Boolean {
        val destroyableWebView = WebView(context)
        destroyableWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = runCatching {
                val url = request?.url?.toString() ?: return false
                callbackHandler.sendNavigation(url)
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                // The throwaway view is destroyed after its first navigation attempt, even on
                // failure, and true keeps it from ever loading that URL.
                destroyableWebView.destroy()
                true
            }.getOrElse {
                destroyableWebView.destroy()
                true
            }
        }

        // If obj is not a WebViewTransport, transport is null and the message is sent with no
        // WebView attached.
        val transport = message?.obj as? WebView.WebViewTransport
        transport?.webView = destroyableWebView

        message?.sendToTarget()
        return true
    }
}
