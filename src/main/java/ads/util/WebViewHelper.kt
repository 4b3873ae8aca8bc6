/*
 * Holds shared WebView clients and helpers. The chrome client supplies a transparent 1x1 video
 * poster, and the view client handles renderer loss by hiding, detaching and destroying the
 * affected WebView. getWebViewVersion reports the active WebView provider's version, but only for
 * packages in WEBVIEW_PACKAGES.
 */
package ads.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebViewCompat

internal object WebViewHelper {
    internal val WEBVIEW_PACKAGES = setOf(
        "com.google.android.webview",
        "com.google.android.webview.beta",
        "com.google.android.webview.dev",
        "com.google.android.webview.canary",
        "com.google.android.webview.debug",
        "com.android.webview",
    )

    // A 1x1 transparent bitmap used as the video poster.
    private val placeholderBitmap: Bitmap by lazy {
        Bitmap.createBitmap(intArrayOf(Color.TRANSPARENT), 1, 1, Bitmap.Config.ARGB_8888)
    }

    internal val chromeClient = object : WebChromeClient() {
        override fun getDefaultVideoPoster(): Bitmap = placeholderBitmap
    }

    internal val viewClient = object : WebViewClient() {
        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean =
            handleRenderProcessGone(view, detail)
    }

    /**
     * Returns null when there is no current provider, when its package is not listed, or when its
     * version name is blank or does not start with a digit.
     */
    internal fun getWebViewVersion(context: Context): String? =
        WebViewCompat.getCurrentWebViewPackage(context)
            ?.takeIf { it.packageName in WEBVIEW_PACKAGES }
            ?.versionName
            ?.takeIf { !it.isNullOrBlank() && it[0].isDigit() }

    // Hides, detaches and destroys a WebView whose renderer process is gone.
    internal fun handleRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        Logger2.d(TAG, "onRenderProcessGone: $view, detail: ${detail.didCrash()}, ${detail.rendererPriorityAtExit()}")

        view.visibility = View.GONE
        // Swapping in the shared clients drops the references to any clients previously attached
        // to this view.
        view.webChromeClient = chromeClient
        view.webViewClient = viewClient
        view.removeFromParent()
        view.destroy()

        // Returning true tells WebView the app has handled the renderer loss; returning false
        // would let the app process be terminated.
        return true
    }

    private const val TAG = "WebView"
}
