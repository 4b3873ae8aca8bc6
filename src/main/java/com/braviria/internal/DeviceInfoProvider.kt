/*
 * Collects device, network, display, audio and WebView facts. Fixed facts sit in lazy properties,
 * computed on first access. Several of them are backed by provider objects that receive this
 * instance, so they can use the context and dependencies it exposes. Connection, UI mode and
 * volume are read fresh on each call. The user agent and WebView availability are cached in
 * volatile fields. Lookup failures are logged and replaced with fallback values instead of being
 * thrown.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import androidx.core.content.ContextCompat
import androidx.webkit.WebViewCompat
import com.braviria.BraviriaParams

internal class DeviceInfoProvider(context: Context, params: BraviriaParams, idProviders: ProviderRegistry, googleStore: ConnectionAwareIdStore) {

    val osVersionProvider = lazy(OsVersionProvider)

    val languageCodeProvider = lazy(LanguageCodeProvider)

    val timeZoneOffsetFormatter = lazy(TimeZoneOffsetFormatter)

    val deviceDescriptionProvider = lazy(DeviceDescriptionProvider)

    val manufacturerProvider = lazy(ManufacturerProvider)

    val deviceNameProvider = lazy(DeviceNameProvider)

    /**
     * Passing this to the provider is safe only because lazy defers the call; the provider must
     * not run before construction finishes.
     */
    val screenHeightProvider = lazy(ScreenHeightProvider(this))

    val screenWidthProvider = lazy(ScreenWidthProvider(this))

    val densityProvider = lazy(DensityProvider(this))

    val touchscreenChecker = lazy(TouchscreenChecker(this))

    val operatorNameProvider = lazy(OperatorNameProvider(this))

    val networkOperatorProvider = lazy(NetworkOperatorProvider(this))

    val rootDetector = lazy(RootDetector)

    val batteryLevelProvider = lazy(BatteryLevelProvider(this))

    /** The device's total memory in bytes, 0 when the activity service is unavailable. */
    val maxRam = lazy {
        // totalMem is filled in by getMemoryInfo on the MemoryInfo object created here.
        ContextCompat.getSystemService(context, android.app.ActivityManager::class.java)
            ?.let { manager -> android.app.ActivityManager.MemoryInfo().also(manager::getMemoryInfo).totalMem } ?: 0L
    }

    internal val context: Context = context

    internal val googleStore: ConnectionAwareIdStore = googleStore

    internal val idProviders: ProviderRegistry = idProviders

    internal val params: BraviriaParams = params

    /**
     * Stays null until a lookup succeeds, so a failed lookup is retried on the next call.
     */
    @Volatile private var userAgent: String? = null

    /**
     * Null means not yet checked. Unlike the user agent, a negative result is cached too.
     */
    @Volatile private var webViewAvailable: Boolean? = null

    fun getConnectionType(): Int {
        // When ConnectivityManager is unavailable, the code for NO_CONNECTION is returned.
        return ContextCompat.getSystemService(context, ConnectivityManager::class.java)?.connectionType?.code ?: ConnectionType.NO_CONNECTION.code
    }

    fun getNetworkGeneration(): String {
        // Only connection code 2 is split by generation; every other code reports unknown_type.
        if (getConnectionType() != 2) return "unknown_type"
        return try {
            val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
            val networkInfo = connectivityManager.getActiveNetworkInfo()
            val networkType = networkInfo?.getSubtype()
            // The subtype is a TelephonyManager network type. For example, 13 (LTE) gives 4G and
            // 20 (NR) gives 5G. A null network info falls through to unknown_type.
            when (networkType) {
                1, 2, 4, 7, 11, 16 -> "2G"
                3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> "3G"
                13, 18, 19 -> "4G"
                20 -> "5G"
                else -> "unknown_type"
            }
        } catch (error: Exception) {
            Logger.Tag.CORE.log(CellConnectionTypeErrorMessage(exception = error))
            "unknown_type"
        }
    }

    fun getUiModeType(): Int {
        // Masking with 15 keeps the UI mode type bits. Types 1 to 7 map to their matching
        // constants; anything else becomes UNDEFINED.
        return when (context.getResources().getConfiguration().uiMode and 15) {
            1 -> Configuration.UI_MODE_TYPE_NORMAL
            2 -> Configuration.UI_MODE_TYPE_DESK
            3 -> Configuration.UI_MODE_TYPE_CAR
            4 -> Configuration.UI_MODE_TYPE_TELEVISION
            5 -> Configuration.UI_MODE_TYPE_APPLIANCE
            6 -> Configuration.UI_MODE_TYPE_WATCH
            7 -> Configuration.UI_MODE_TYPE_VR_HEADSET
            else -> Configuration.UI_MODE_TYPE_UNDEFINED
        }
    }

    fun getVolumePercent(): Int {
        return try {
            val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)!!
            // Stream 3 is AudioManager.STREAM_MUSIC. For example, a volume of 7 out of 15 gives
            // 7/15*100 = 46.67, truncated to 46.
            val maxVolume = audioManager.getStreamMaxVolume(3).toFloat()
            val currentVolume = audioManager.getStreamVolume(3)
            (currentVolume / maxVolume * 100).toInt()
        } catch (error: Exception) {
            Logger.Tag.CORE.report(error, SystemVolumeErrorMessage)
            // If the audio service is missing or a call fails, full volume is assumed.
            100
        }
    }

    fun getUserAgent(): String {
        // Uses double-checked locking, so only one thread queries WebSettings at a time. On
        // failure it returns an empty string without caching it.
        return userAgent ?: synchronized(this) { 
            userAgent ?: runCatching { 
                WebSettings.getDefaultUserAgent(context).also { this.userAgent = it }
            }.onFailure { error -> Logger.Tag.CORE.report(error, UserAgentErrorMessage) }.getOrDefault(defaultValue = "")
        }
    }

    fun isNetworkConnected(): Boolean {
        val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
        // True if any known network reports itself connected, not only the active one.
        return connectivityManager.allNetworks.any { network -> connectivityManager.getNetworkInfo(network)?.isConnected() == true }
    }

    fun isWebViewAvailable(): Boolean {
        webViewAvailable?.let { return it }
        val packageName = WebViewCompat.getCurrentWebViewPackage(context)?.packageName
        // A reported WebView package settles the check without touching CookieManager.
        if (!packageName.isNullOrEmpty()) {
            this.webViewAvailable = true
            return true
        }
        // Without a known WebView package, fall back to probing the cookie manager
        return try {
            CookieManager.getInstance()
            this.webViewAvailable = true
            true
        } catch (error: Exception) {
            Logger.Tag.CORE.report(error, WebViewAvailabilityErrorMessage)
            this.webViewAvailable = false
            false
        }
    }
}
