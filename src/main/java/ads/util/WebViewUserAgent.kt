package ads.util

import android.content.Context
import android.webkit.WebSettings
import androidx.core.content.edit
import androidx.webkit.WebViewCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provides a User-Agent suitable for WebView requests inside the SDK.
 *
 * Priority:
 * 1. Value cached via [initUserAgent]
 * 2. Value loaded from SharedPreferences
 * 3. Build a new one from device/WebView info
 */

@Suppress("unused")
fun getUserAgent(ctx: Context): String {
    // 1. If already initialized — return cached UA
    trimUserAgent(cachedUserAgent)?.let { return it }

    // 2. Try loading from SharedPreferences
    readPrefUserAgent(ctx)?.let { return it }

    // 3. Fallback — build new UA from system info
    return buildUserAgent(ctx)
}

/**
 * Used only when the WebView version cannot be read.
 */
private const val LEGACY_CHROME_VERSION = "51.0.2704.81"

/**
 * Volatile so values written on the IO thread are visible to other threads.
 */
@Volatile
private var cachedUserAgent: String? = null

@Volatile
private var chromeVersion: String? = null

fun getChromeVersion(): String? = chromeVersion

fun setCachedUserAgent(userAgent: String) {
    cachedUserAgent = userAgent
    // A newly set agent always replaces any version parsed earlier.
    parseChromeVersion(userAgent, overwrite = true)
}

private const val PREFS_KEY_UA = "opera.ads.sdk.default_user_agent"
/**
 * Stored beside the agent, so a stored agent is reused only while the OS build and the WebView
 * package are unchanged.
 */
private const val PREFS_KEY_UA_SYSFP = "opera.ads.sdk.sys_fp4_default_user_agent"

internal suspend fun initUserAgent(activityContext: Context, force: Boolean = false) {
    // 1. If already initialized — skip the rest (avoid touching WebView)
    if (cachedUserAgent != null) return

    // Use the application context
    val ctx = activityContext.applicationContext

    // ensure heavy WebView work runs off the main thread
    withContext(Dispatchers.IO) {
        // Computed once, so the same value is compared against prefs and later stored.
        val currentSysFp = getSystemFingerprint(ctx)

        // 2. If not forced and the system is unchanged, only take the Chrome version from the stored value
        if (!force) {
            val loaded = readPrefUserAgent(ctx)
            // A stored agent whose fingerprint is missing or different falls through to a fresh
            // WebView read.
            if (loaded != null && ctx.defaultPrefs.getString(PREFS_KEY_UA_SYSFP, null) == currentSysFp) {
                // Keeps any version already parsed. cachedUserAgent stays null, so getUserAgent
                // serves the stored value from prefs.
                parseChromeVersion(loaded, overwrite = false)
                return@withContext
            }
        }

        // 3. Otherwise — read from WebView
        val wvUserAgent = runCatching { WebSettings.getDefaultUserAgent(ctx) }.getOrNull()
        // A WebView failure or a blank result leaves both the cache and prefs untouched.
        val trimmed = trimUserAgent(wvUserAgent)
        if (trimmed != null) {
            setCachedUserAgent(trimmed)

            // save the user agent together with the fingerprint of the whole system
            val prefs = ctx.defaultPrefs
            prefs.edit {
                putString("opera.ads.sdk.default_user_agent", trimmed)
                putString(PREFS_KEY_UA_SYSFP, currentSysFp)
            }
        }
    }
}

//region Internals

private fun trimUserAgent(input: String?): String? {
    val v = input?.trim()
    // Blank or whitespace-only input becomes null, so callers fall through to the next source.
    return if (!v.isNullOrEmpty()) v else null
}

/**
 * Captures only the digits and dots after "Chrome/", stopping at the first other character.
 */
private val CHROME_VERSION_REGEX = Regex("""\bChrome/([0-9.]+)""")

private fun parseChromeVersion(userAgent: String?, overwrite: Boolean) {
    if (userAgent.isNullOrBlank()) return
    // Without overwrite, an already known version is kept.
    if (!chromeVersion.isNullOrBlank() && !overwrite) return

    // If there is no match, the previous version stays in place.
    CHROME_VERSION_REGEX.find(userAgent)
        ?.groupValues
        ?.get(1)
        ?.let { chromeVersion = it }
}

/**
 * Used only on the getUserAgent fallback path. The result is never cached or stored.
 */
private fun buildUserAgent(ctx: Context): String {
    val chromeVersion = WebViewHelper.getWebViewVersion(ctx) ?: LEGACY_CHROME_VERSION
    return buildString {
        append("Mozilla/5.0 (Linux; Android ")
        append(android.os.Build.VERSION.RELEASE)
        append("; ")
        append(android.os.Build.MODEL)
        append(" Build/")
        append(android.os.Build.ID)
        append("; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 ")
        append("Chrome/")
        append(chromeVersion)
        append(" Mobile Safari/537.36")
    }
}

/**
 * Changes whenever the OS build, or the installed WebView package or its version, changes.
 */
internal fun getSystemFingerprint(context: Context): String {
    return buildString {
        // OS build fingerprint
        append(android.os.Build.FINGERPRINT)

        // WebView implementation as installed on the host
        val wv = WebViewCompat.getCurrentWebViewPackage(context)
        // Without a WebView package, only the OS fingerprint is used.
        if (wv != null) {
            append("|")
            append(wv.packageName)
            append(":")
            append(wv.versionName)
        }
    }
}

private fun readPrefUserAgent(ctx: Context): String? =
    trimUserAgent(ctx.defaultPrefs.getString(PREFS_KEY_UA, null))

//endregion
