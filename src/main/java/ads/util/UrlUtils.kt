package ads.util

import android.net.Uri
import android.webkit.URLUtil

fun Uri.isHttps(): Boolean = toString().isHttps()

/**
 * True for both http and https URLs.
 */
fun Uri.isNetwork(): Boolean = toString().isNetwork()

fun String.isHttps(): Boolean = URLUtil.isHttpsUrl(this)

fun String.isNetwork(): Boolean = URLUtil.isNetworkUrl(this)

fun String.encode(): String = Uri.encode(this)

/** The URL checks above, for callers that name them through UrlUtils. */
object UrlUtils {
    fun isNetworkUrl(url: String): Boolean = url.isNetwork()

    fun isNetworkUri(uri: Uri): Boolean = uri.isNetwork()

    fun isHttpsUri(uri: Uri): Boolean = uri.isHttps()

    fun encodeUrl(value: String): String = value.encode()

    /** Throws IllegalArgumentException unless the URL is an http or https one. */
    fun validateUrl(url: String) {
        require(url.isNetwork()) { "Not a network URL: $url" }
    }
}
