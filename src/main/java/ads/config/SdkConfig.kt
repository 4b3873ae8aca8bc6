package ads.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The SDK settings that the config server sends; each has a default used until one arrives. */
@Serializable
@SerialName("com.opera.ads.internal.SdkConfig")
class SdkConfig(
    val updateIntervalMillis: Long = 60 * 60 * 1000L,
    val aqUrl: String? = null,
    val blockExpiryMillis: Long = 24 * 60 * 60 * 1000L,
    val maxBlockedAds: Int = 50,
    val refreshDelay: Long = 1000L,
    /** Seconds before back may close an interstitial / an app-open ad (AdActivity reads them so). */
    val interstitialTimeout: Long = 5L,
    val appOpenTimeout: Long = 3L,
    val eventTtl: Long = 7 * 24 * 60 * 60 * 1000L,
    val defaultAutoRefreshIntervalMillis: Long = 60 * 1000L,
    val oacEnabled: Boolean = true,
    val oacWhitelist: Set<String>? = null,
    val oacBlacklist: Set<String>? = null,
    val oacBpisThrottleMillis: Long = 1000L,
    val assetHosts: Set<String>? = null,
    /** The browsers and the apps that a click may open, replacing the built-in lists. */
    val browserPackages: Set<String?>? = null,
    val appPackages: Set<String?>? = null,
    /** Whether a tap on a native ad's root view counts as a click. */
    val isEnabled: Boolean = true,
) {
    /** The other hosts an ad's files may be fetched from when their own host fails. */
    fun requiredAssets(): Set<String>? = assetHosts
}
