package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SDK's config, as AdConfigStore builds it from the server's answer and keeps it in the
 * DataStore. The properties carry the config's short wire names (48 elements, "a0" and "a" to
 * "aw", as AdConfigSerializer.2.kt lists them); the constructor takes "a" to "aw" in AdConfigStore's
 * order. The ones the code also reads under a long name have it below.
 */
@Keep
@Serializable
data class AdConfig(
    var a: Boolean = true,
    var b: CopyOnWriteList<AdUnitInfo> = CopyOnWriteList(),
    var c: Long = 0L,
    var d: CopyOnWriteList<String> = CopyOnWriteList(),
    var e: Long = 0L,
    var f: Boolean = false,
    var g: Boolean = false,
    var h: Double = 1.0,
    var i: Int = 0,
    var j: String = "",
    var k: Int = -1,
    var l: Int = -1,
    var m: Boolean = false,
    var n: Int = 0,
    var o: Boolean = false,
    var p: String = "",
    var q: Long = 0L,
    var r: String = "",
    var s: String = "",
    var t: Int = 0,
    var u: Double = 0.0,
    var w: Boolean = false,
    var x: String = "",
    var y: Int = 0,
    var z: Boolean = false,
    var aa: Boolean = false,
    var ab: Boolean = false,
    var ac: CopyOnWriteList<String> = CopyOnWriteList(),
    var ad: Int = 0,
    var ae: Int = 0,
    var af: Int = 0,
    var ag: Int = 0,
    var ah: Int = 0,
    var ai: Int = 0,
    var aj: CopyOnWriteList<String> = CopyOnWriteList(),
    var ak: CopyOnWriteList<String> = CopyOnWriteList(),
    var al: Int = 0,
    var am: Int = 12,
    var an: CopyOnWriteList<String> = CopyOnWriteList(),
    var ao: Int = 5,
    var ap: Int = 0,
    var aq: Int = 0,
    var ar: Boolean = false,
    var at: String = "",
    var au: String = "",
    var av: String = "",
    var aw: String = "",
) {
    @SerialName("a0")
    var a0: Int = 0

    /** Whether the SDK reports at all ("a" = "1"). */
    val enabled: Boolean get() = a

    /** The configured ad units, one or more per format. */
    val adUnits: CopyOnWriteList<AdUnitInfo> get() = b

    /** When the config was fetched (ms). */
    val lastUpdate: Long get() = q

    /** SSPs whose requests carry their request agent. */
    val requestAgentSsps: CopyOnWriteList<String> get() = an

    /** The content URL sent with requests: "0" none, "1" the app's, else this value. */
    val contentUrlSetting: String get() = j

    /** The reporting tag sent with requests. */
    val reportingTag: String get() = aw

    /** Whether the SDK's user id is sent with requests. */
    val shareUserId: Boolean get() = g
    /** As the cache lookups name it: g also lets a cached ad without a bid price be held to the unit's expected revenue. */
    val biddingEnabled: Boolean get() = g
    /** The stats bid's discount when the unit's SSP sets none (BidPriceCalculator.getBidOld). */
    val defaultCap: Double get() = h

    /** The control group number, sent once per process. */
    val controlGroup: Int get() = t

    /** The SSPs the app may use (by name); the others are dropped after init. */
    val allowedSsps: CopyOnWriteList<String> get() = d

    /** Whether the SDK chains an uncaught-exception handler that reports its own crashes. */
    val crashReportingEnabled: Boolean get() = f

    /** The packed SSP keys ("sN=..." parts joined by "~~~"); empty: the manifest's crackle_key. */
    val sdkKey: String get() = at
    val crackleKey: String get() = at

    /** The SSPs' class path values ("sN=..." parts joined by "~~~~"). */
    val classPath: String get() = au

    /** What SSP "10" gets in place of a class path value. */
    val fallbackValue: String get() = av
    val directClassPath: String get() = av

    /** The delay handed to each SSP's init. */
    val sspTimeout: Int get() = i
    val sspInitMode: Int get() = i

    /** The app's volume for the SSPs (1.0 leaves theirs). */
    val appVolume: Double get() = u

    /** How long cached ads live (ms); 0 turns caching at start off. */
    val cacheSetting: Long get() = c

    /** The Android major versions ("13") the SDK does not serve. */
    val blockedAndroidVersions: CopyOnWriteList<String> get() = ac

    /** Minutes after which a returned ad's entry is dropped. */
    val expiryMinutes: Int get() = n

    /** Minutes after which a parallel request's counter is dropped. */
    val threeHAdsRemovalTime: Int get() = y

    /** Whether the app's version name, not a random number, suffixes the prefixed unit ids. */
    val useAppVersionTag: Boolean get() = ar

    /** true: a banner shown through the mediation SDK is not destroyed (GUESS: first unnamed Boolean). */
    val keepMediationBanner: Boolean get() = m

    /** Whether the A/B test (adapters waiting for the SSP's ready state) is on (GUESS: second unnamed Boolean). */
    val abTestEnabled: Boolean get() = o

    /** Whether a banner SSP without its own setting (ViewabilityConfig.enabled) loads a plain banner (GUESS: third unnamed Boolean). */
    val defaultNormalBannerCall: Boolean get() = w

    /** Whether the stats upload sends the device's ad id (GUESS: fourth unnamed Boolean). */
    val collectAdId: Boolean get() = aa

    /** After how long (ms; the config sends hours, "g") a unit's cached ads are refreshed. */
    val refreshInterval: Long get() = e
    /** The least time (ms) between two stats uploads (GUESS: the same hours as refreshInterval). */
    val syncIntervalMillis: Long get() = e
}
