package ads.config

import ads.util.WebViewHelper
import android.content.Context

/** The oldest WebView major version that renders the SDK's ads. */
private const val MIN_WEBVIEW_MAJOR_VERSION = 60

/** False only when the installed WebView is known and older than the minimum. */
internal fun checkWebViewMinVersion(context: Context): Boolean {
    val major = WebViewHelper.getWebViewVersion(context)?.substringBefore('.')?.toIntOrNull() ?: return true
    return major >= MIN_WEBVIEW_MAJOR_VERSION
}
