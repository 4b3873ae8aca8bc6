package tech.jalvalor.cracklertbsdk.core.domain.extension

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import java.security.MessageDigest

/** Device checks of the RTB client: its cache folders, the network and hashed ids. */
object CacheChecks {
    /** The folder where ad assets (video, images) are cached. */
    fun checkAssetCache(context: Context) {
        File(context.filesDir, "cached_assets_cr").mkdirs()
    }

    fun checkDataCache(context: Context) {
        context.cacheDir.mkdirs()
    }

    private fun capabilities(context: Context): NetworkCapabilities? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }

    fun isNetworkAvailable(context: Context): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** OpenRTB connection type: 1 ethernet, 2 wifi, 3 cellular, 0 unknown or none. */
    fun connectionType(context: Context): Int {
        val caps = capabilities(context) ?: return 0
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 3
            else -> 0
        }
    }

    /** Lower-case hex digest of [text] with [algorithm] ("SHA-1", "MD5"); "" for an empty text. */
    fun hash(context: Context, text: String, algorithm: String): String {
        if (text.isEmpty()) return ""
        return MessageDigest.getInstance(algorithm).digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}

/** The OpenRTB connection type of this device's active network (see [CacheChecks.connectionType]). */
fun Context.connectionType(): Int = CacheChecks.connectionType(this)
