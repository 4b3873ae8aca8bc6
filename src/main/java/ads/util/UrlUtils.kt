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
