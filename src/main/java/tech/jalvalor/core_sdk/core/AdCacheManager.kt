/*
 * Keeps process-wide ad state in one singleton: loaded ads, SSP adapters, per-unit floors, the
 * config and session values. Most of it sits in concurrent maps, copy-on-write lists, atomics or
 * volatile fields, so any thread can read and update it. Loaded ads wait in cachedAds until their
 * expiry time. scheduleExpiry destroys the overdue ones through destroyAds and schedules expireAds
 * for the next earliest expiry, and expireAds calls scheduleExpiry again, so the chain renews
 * itself. Other helpers pick an AdUnitInfo from the config, gross up bids, round prices, turn
 * floors into whole cents and build the key-values an SSP receives for reporting.
 */
package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.ssp.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Base64
import android.view.WindowManager
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ssp.SSP

object AdCacheManager {

    val cachedValues = ConcurrentHashMap<String, Any?>()
    /**
     * The one pending expiry run. scheduleExpiry cancels it and replaces it each time, so at most
     * one run stays scheduled from here.
     */
    var expiryTask: ScheduledFuture<*>? = null
    /**
     * Adapters looked up by an ad's sspName when destroyAds releases it. A missing name makes that
     * destroy call a no-op through the safe call.
     */
    val sspMap = ConcurrentHashMap<String, SSP>()

    /** Every SSP adapter CrackleSdk.initialize accepted, ready or not, by name. */
    val adUnitCache = ConcurrentHashMap<String, SSP>()
    /**
     * Loaded ads waiting to be used. scheduleExpiry, expireAds and shouldCacheAd scan it. Being
     * copy-on-write, each scan works on a snapshot even while other threads add or remove ads.
     */
    val cachedAds = CopyOnWriteArrayList<CachedAd>()
    /** Reusable ads taken from cachedAds and shown; the views hand them back while unexpired. */
    val adQueue = CopyOnWriteArrayList<CachedAd>()
    /** The listeners registered for each shown banner ad (by its request id). */
    val listenerHolders = CopyOnWriteArrayList<AdListenerHolder>()
    val pendingAds = CopyOnWriteArrayList<PendingAd>()
    val expiredAds = CopyOnWriteArrayList<Pair<String, String>>()
    val keyValues = ConcurrentHashMap<String, String>()
    val lastKey = AtomicReference("")
    /**
     * Floors keyed by ad unit id, written by setFloor and read by getFloor, which yields 0.0 for
     * an unknown id.
     */
    val floors = ConcurrentHashMap<String, Double>()
    /** Per "unitName__sspName", the index of the next unit id in its rotation (AdUnits). */
    val adStore = ConcurrentHashMap<String, Int>()
    /**
     * SupervisorJob lets one failing child coroutine end without cancelling its siblings or the
     * scope.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Flipped once by the first eligible reporting bundle in mode 1, so only that bundle carries
     * "co".
     */
    val firstRequest = AtomicBoolean(true)
    /**
     * The mode-2 counterpart of firstRequest: getAndSet lets exactly one bundle carry "ctr", with
     * no ad-unit path check.
     */
    val counterPending = AtomicBoolean(true)

    val contentUrl = AtomicReference("")
    val defaultLabel = AtomicReference("default")

    /** The country code ("default" until known), as the other files name defaultLabel. */
    val defaultAdUnitName: AtomicReference<String> get() = defaultLabel
    val countryCode: AtomicReference<String> get() = defaultLabel

    /** The app's package name, set by CrackleSdk.initialize. */
    val packageName = AtomicReference("")

    /**
     * Every assignment also rebuilds settings from the new config. A value written straight into
     * settings lasts only until the next config assignment.
     */
    @Volatile
    var config: AdConfig = AdUnitDefaults.createDefaultConfig()
        // The views read its switches in settings: price z, dynamic floor g, attribution ab (GUESS: the unread Boolean).
        set(value) { field = value; settings = SettingsData(value.ab, value.g, value.z) }

    @Volatile var settings: SettingsData = SettingsData()

    @Volatile var session: TimedPayload = TimedPayload()

    @Volatile var flags: FlagPair = FlagPair(false, false)

    /** The in-house server's answer (AdConfigStore.saveInHouseApiData). */
    @Volatile var sessionState: ServerInfo = ServerInfo()

    /**
     * The cancel passes false, so a run already in progress is not interrupted. Any exception is
     * reported rather than thrown.
     */
    fun scheduleExpiry(context: Context) {
        try {
            expiryTask?.cancel(false)
            val now = System.currentTimeMillis()
            val expired = cachedAds.filter { it.expiryTime < now }
            if (expired.isNotEmpty()) {
                cachedAds.removeAll(expired)
                destroyAds(context, expired)
            }
            // Every remaining ad has expiryTime at or after now, so the delay below is never
            // negative. For example, ads expiring 5 s and 9 s from now give a 5 s delay. With an
            // empty list nothing is scheduled until the next call.
            if (cachedAds.isNotEmpty()) {
                // Wake up again when the earliest remaining ad expires
                val nextExpiry = cachedAds.minOf { it.expiryTime }
                expiryTask = TaskScheduler.scheduler.schedule(
                    Runnable { expireAds(context) },
                    nextExpiry - now,
                    TimeUnit.MILLISECONDS
                )
            }
        } catch (ex: Throwable) {
            ErrorLogger.reportError(ex.stackTraceToString(), "EXPIRY_ADS_EXCEPTION")
        }
    }

    /**
     * Raises a net price so that, after a cut of rate, it still gives at least the net amount, in
     * whole cents. For example, price 1.00 and rate 0.2 give 100 - 1e-9 = 99.999999999, divided by
     * 0.8 about 124.9999999988, ceiled to 125, so 1.25. Rate 0 returns 1.00 unchanged. Rate 1 or
     * above returns the price untouched.
     */
    fun grossUp(price: Double, rate: Double): Double {
        if (rate < 1.0) {
            try {
                val newBid = price * 100
                // The tiny subtraction keeps a product that lands a hair above a whole cent, such
                // as 35.00000000000001, from being ceiled up a full cent.
                val calc = newBid - 0.000000001
                val divide = calc / (1 - rate)
                val result = ceil(divide)
                return result / 100.0
            } catch (ex: Throwable) {}
        }
        return price
    }

    fun getFloor(adUnitId: String) : Double {
        var rx : Double = 0.0
        try {
            rx = floors[adUnitId] ?: 0.0
        } catch (ex: Throwable) {

        }
        return rx
    }

    /**
     * The day-month-year pattern is formatted in UTC, so the string changes at UTC midnight, not
     * local midnight.
     */
    fun currentDateUtc(): String {
        val millis = System.currentTimeMillis()
        val sdf = SimpleDateFormat(
            "dd-MM-yyyy",
            Locale.getDefault()
        )
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(Date(millis))
    }

    /**
     * Converts the window width in pixels to dp. For example, 1080 px at density 2.75 gives 392.7,
     * truncated to 392. On R and later it uses the current window bounds, and before R the display
     * metrics.
     */
    fun screenWidthDp(context: Context): Int {
        try {
            val metrics = context.resources.displayMetrics
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val widthPx = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowManager
                    .currentWindowMetrics
                    .bounds
                    .width()
            } else {
                metrics.widthPixels
            }
            val density = metrics.density
            return (widthPx / density).toInt()
        } catch (ex: Throwable) {
            ErrorLogger.reportError(ex.stackTraceToString(),"FULL_SCREEN_WIDTH_EXCEPTION")
        }
        // Reached only after an exception. It falls back to the display metrics width.
        return (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density).toInt()
    }

    // Key-values passed to the SSP for reporting; the key set depends on what the SSP supports
    fun buildReportingBundle(
        context: Context,
        ssp: SSP,
        adUnitId: String,
        crackleAdUnitId: String,
        customFloor: Double,
        sequence: String,
        useCustomFloor: Boolean,
        memoryThreadInfo: List<String>
    ): Bundle {
        // A mode of 0 from the SSP returns this empty bundle. Modes other than 1 and 2 get only
        // the shared keys added before the when.
        val bundle = Bundle()
        val canPassKeyValueInReporting = ssp.canPassKeyValueInReporting()
        if (canPassKeyValueInReporting != 0) {
            bundle.putString("v", "1.2.7")
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val networkCountryIso = telephonyManager?.networkCountryIso
            // A null or empty network country falls back to "default".
            bundle.putString("cn", if (networkCountryIso.isNullOrEmpty()) "default" else networkCountryIso)
            if (config.requestAgentSsps.contains(ssp.name)) {
                // Added only when the SSP is listed in the config and the registry holds an agent
                // under its name plus "_ra".
                SspRegistry.requestAgents[ssp.name + "_ra"]?.let {
                    bundle.putString("request_agent", it.agent)
                }
            }
            // "0" sends no content URL, "1" sends the stored contentUrl, and any other setting is
            // sent as the URL itself. An empty result adds no key.
            val contentUrlValue = when (config.contentUrlSetting) {
                "0" -> ""
                "1" -> contentUrl.get()
                else -> config.contentUrlSetting
            }
            if (contentUrlValue.isNotEmpty()) {
                bundle.putString("content_url", contentUrlValue)
            }
            when (canPassKeyValueInReporting) {
                1 -> {
                    bundle.putString("seq", sequence)
                    // A bucket derived from the user id's hash rather than the id itself. For
                    // example, hash 1234 gives 1234 % 100 + 1 = 35.
                    bundle.putString("uid", (abs(UserIdentity.current.userId.hashCode()) % 100 + 1).toString())
                    if (config.shareUserId) {
                        bundle.putString("x", UserIdentity.current.userId)
                    }
                    bundle.putString("rn", Random.nextInt(1, 101).toString())
                    bundle.putString("ex", config.reportingTag)
                    bundle.putString("pc", if (useCustomFloor) "1" else "0")
                    if (SspRegistry.extraInfo.isNotEmpty()) {
                        bundle.putString("cs", SspRegistry.extraInfo)
                    }
                    // Sent once, and not for the default ad unit path
                    if (!adUnitId.contains("/NETWORK_CODE/default/") && firstRequest.compareAndSet(true, false)) {
                        bundle.putString("co", config.controlGroup.toString())
                    }
                    if (useCustomFloor && customFloor > 0.0) {
                        // The floor is sent in whole cents, rounded up. For example, 0.35 gives 35
                        // and 0.351 gives 36. With no custom floor, the stored floor for
                        // crackleAdUnitId is used, which is 0 if none is set.
                        bundle.putString("pf", ceil(100 * customFloor - 0.000000001).toInt().toString())
                    } else {
                        bundle.putString("pf", ceil(getFloor(crackleAdUnitId) * 100 - 0.000000001).toInt().toString())
                    }
                    // The memory and thread entries are read only when exactly two are given. Each
                    // one is sent only if it is non-empty.
                    if (memoryThreadInfo.size == 2) {
                        if (memoryThreadInfo[0].isNotEmpty()) {
                            bundle.putString("mi", memoryThreadInfo[0])
                        }
                        if (memoryThreadInfo[1].isNotEmpty()) {
                            bundle.putString("ti", memoryThreadInfo[1])
                        }
                    }
                }
                // Mode 2 sends the same values as mode 1 under shorter key names.
                2 -> {
                    bundle.putString("o", sequence)
                    bundle.putString("id", (abs(UserIdentity.current.userId.hashCode()) % 100 + 1).toString())
                    if (config.shareUserId) {
                        bundle.putString("i", UserIdentity.current.userId)
                    }
                    bundle.putString("r", Random.nextInt(1, 101).toString())
                    bundle.putString("e", config.reportingTag)
                    bundle.putString("p", if (useCustomFloor) "1" else "0")
                    if (SspRegistry.extraInfo.isNotEmpty()) {
                        bundle.putString("me", SspRegistry.extraInfo)
                    }
                    if (counterPending.getAndSet(false)) {
                        bundle.putString("ctr", config.controlGroup.toString())
                    }
                    if (useCustomFloor && customFloor > 0.0) {
                        bundle.putString("f", ceil(100 * customFloor - 0.000000001).toInt().toString())
                    } else {
                        bundle.putString("f", ceil(getFloor(crackleAdUnitId) * 100 - 0.000000001).toInt().toString())
                    }
                    if (memoryThreadInfo.size == 2) {
                        if (memoryThreadInfo[0].isNotEmpty()) {
                            bundle.putString("m", memoryThreadInfo[0])
                        }
                        if (memoryThreadInfo[1].isNotEmpty()) {
                            bundle.putString("t", memoryThreadInfo[1])
                            return bundle
                        }
                    }
                }
            }
        }
        return bundle
    }

    /**
     * Picks a configured unit of this format whose id matches adUnitId on the part after the last
     * underscore. For example, "a_123" matches "b_123". A null or empty id, or no match, yields
     * the format's first unit. If the format has no units, first() throws and an empty AdUnitInfo
     * is returned.
     */
    fun getAdUnitInfoForFormat(
        format: AdFormat2,
        adUnitId: String?): AdUnitInfo {
        try {
            val unitsForInstance = config.adUnits.filter { it.format == format.formatName }
            return unitsForInstance.let { list ->
                if (adUnitId.isNullOrEmpty()) list.first() else {
                    val registeredIdParts = adUnitId.split("_")
                    list.firstOrNull { unit ->
                        val configIdParts = unit.adUnitId.split("_")
                        configIdParts.isNotEmpty() && registeredIdParts.isNotEmpty() &&
                                configIdParts.last() == registeredIdParts.last()
                    } ?: list.first()
                }
            }
        } catch (ex: Throwable) {
            ErrorLogger.reportError(ex.stackTraceToString(),"GET_AD_UNIT_INFO_EXCEPTION")
            return AdUnitInfo()
        }
    }

    fun getAdUnitInfo(
        adUnitId: String,
        format: AdFormat2
    ): AdUnitInfo {
        try {
            // The unified formats share one id space. An id is looked up among all of them, and
            // the fallback is the first unit of the exact requested format.
            return if (
                format is AdFormat2.U ||
                format is AdFormat2.LU ||
                format is AdFormat2.RU ||
                format is AdFormat2.LeU ||
                format is AdFormat2.AU ||
                format is AdFormat2.CU
            ) {
                val unifiedGroup = setOf(
                        AdFormat2.U().formatName,
                        AdFormat2.LU().formatName,
                        AdFormat2.RU.formatName,
                        AdFormat2.LeU.formatName,
                        AdFormat2.AU(0, "").formatName,
                        AdFormat2.CU(0, 0).formatName
                    )
                val allUnified = config.adUnits.filter { it.format in unifiedGroup }
                allUnified.firstOrNull { it.adUnitId == adUnitId } ?: config.adUnits.first { it.format == format.formatName }
            } else {
                // If neither the id nor the format is configured, first throws. The catch below
                // then reports it and returns an empty AdUnitInfo.
                config.adUnits.firstOrNull { it.adUnitId == adUnitId } ?: config.adUnits.first { it.format == format.formatName }
            }
        } catch (ex: Throwable) {
            ErrorLogger.reportError(ex.stackTraceToString(),"GET_AD_UNIT_INFO1_EXCEPTION")
            return AdUnitInfo()
        }
    }

    /**
     * Returns the text after key in the first "~~~~"-separated part that starts with key, or "" if
     * none does. For example, "a=1~~~~b=2" with key "b=" gives "2". Only the prefix is tested, so
     * key "a" would also match a part "ab=3".
     */
    fun parseClassPathValue(classPath: String, key: String): String {
        val parts = classPath.split("~~~~")
        val part = parts.firstOrNull { it.startsWith(key) }
        return part?.substringAfter(key) ?: ""
    }

    /**
     * Same lookup as parseClassPathValue, but the parts are split on three tildes.
     */
    fun parseCrackleKeyValue(crackleKey: String, key: String): String {
        val parts = crackleKey.split("~~~")
        val part = parts.firstOrNull { it.startsWith(key) }
        return part?.substringAfter(key) ?: ""
    }

    /**
     * The whole loop sits in one try, so an exception on one ad skips the destroy and expiry
     * notice of every ad after it.
     */
    fun destroyAds(context: Context, expired: List<CachedAd>) {
        try {
        expired.forEach { ad ->
            val adObj = ad.adObject
            when (ad.adFormat) {
                is AdFormat2.B,
                is AdFormat2.LB,
                is AdFormat2.LeB,
                is AdFormat2.RB,
                is AdFormat2.AB,
                is AdFormat2.CB,
                is AdFormat2.U,
                is AdFormat2.LU,
                is AdFormat2.RU,
                is AdFormat2.LeU,
                is AdFormat2.AU,
                is AdFormat2.CU,
                is AdFormat2.N
                    -> {
                    // For banner-like formats a List holds the ad objects, and only its last
                    // element is destroyed. A native ad object is destroyed through the native
                    // path. Any other object is left alone.
                    if (adObj is List<*>)
                    {
                        (adObj.lastOrNull())?.let { sspMap[ad.sspName]?.destroyBannerAd(it) }
                    }
                    else if (adObj is CrackleNativeAd) {
                        sspMap[ad.sspName]?.destroyNativeAd(adObj)
                    }
                }
                is AdFormat2.I ->
                    sspMap[ad.sspName]?.destroyInterstitialAd(adObj)
                is AdFormat2.R ->
                    sspMap[ad.sspName]?.destroyRewardedAd(adObj)
                is AdFormat2.AO ->
                    sspMap[ad.sspName]?.destroyAppOpenAd(adObj)
                is AdFormat2.RI ->
                    sspMap[ad.sspName]?.destroyRewardedInterstitialAd(adObj)
                else -> {}
            }
            // Sent for every expired ad, including formats the when above ignores.
            AdRequestUtils.notifyExpired(ad.adUnitInfo, context, ad.item.eCpm)
        }
        }catch (ex: Throwable){
            ErrorLogger.reportError(ex.stackTraceToString(),"HANDLE_EXPIRY_ADS_EXCEPTION")
        }
    }

    /**
     * Decodes base64 input, decrypts it with AES-GCM using a 128-bit tag and the key's UTF-8
     * bytes, gunzips the result and returns it as UTF-8 text. Nothing is caught here. A bad key
     * length, bad base64, a failed tag check or corrupt gzip data all throw to the caller.
     */
    fun decrypt(cipherText: String, ivBase64: String): String {
        val secretKeyString = SecretProvider.secretKey()
        val key = SecretKeySpec(secretKeyString.toByteArray(Charsets.UTF_8), "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val iv = Base64.decode(ivBase64, Base64.DEFAULT)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
    val combined = Base64.decode(cipherText, Base64.DEFAULT)
        val ungzipped = GZIPInputStream(ByteArrayInputStream(cipher.doFinal(combined))).use { input ->
            input.readBytes()
        }
        return String(ungzipped, Charsets.UTF_8)
    }

    /**
     * Only SSPs in the rounding list are rounded. From 10 to 100 inclusive the price is rounded up
     * to one decimal, so 12.34 gives 12.4 and 100.0 stays 100.0. Above 100 it is rounded up to a
     * whole number, so 150.2 gives 151. Below 10 it is unchanged.
     */
    fun roundPrice(sspName: String, price: Double): Double {
        return if (EmptyListHolder.roundingSsps.contains(
                sspName
        )) {
            when {
                price in 10.0..100.0 -> {
                    ceil(price * 10 - 0.000000001) / 10.0
                }
                price > 100.0 -> {
                    ceil(price)
                }
                else -> {
                    price
                }
            }
        } else price
    }

    fun setFloor(adUnitId: String, floor: Double) {
        try {
            floors[adUnitId] = floor
        }catch (ex:Throwable){
            ErrorLogger.reportError(ex.stackTraceToString(),"SET_AD_UNIT_FLOOR_EXCEPTION")
        }
    }

    /**
     * Caching is refused when the unit's minimum is 0 for non-clickable ads, or its click limit is
     * 0 for clickable ones. Otherwise it is allowed only if no cached ad has the same format and
     * ad unit id. An exception also gives false.
     */
    fun shouldCacheAd(
        adUnitInfo: AdUnitInfo,
        isClickable: Boolean = false
    ): Boolean {
        try {
            if ((adUnitInfo.minCache == 0) && !isClickable) {
                return false
            }
            if ((adUnitInfo.clickLimit == 0) && isClickable) {
                return false
            }

            return cachedAds.none {
                it.adUnitInfo.format == adUnitInfo.format &&
                        it.adUnitInfo.adUnitId == adUnitInfo.adUnitId
            }
        } catch (ex: Throwable) {
            ErrorLogger.reportError(ex.stackTraceToString(), "SHOULD_CACHE_AD_EXCEPTION")
        }
        return false
    }

    /**
     * Runs on the scheduler thread when the earliest ad is due. It drops and destroys the overdue
     * ads, then calls scheduleExpiry to arm the next run.
     */
    private fun expireAds(context: Context) {
        try {
            val expired = cachedAds.filter { it.expiryTime < System.currentTimeMillis() }
            if (expired.isNotEmpty()) {
                cachedAds.removeAll(expired)
                destroyAds(context, expired)
            }
            scheduleExpiry(context)
        } catch (ex: Throwable) {
            ErrorLogger.reportError(ex.stackTraceToString(), "EXPIRY_ADS_INTERNAL_EXCEPTION")
        }
    }}
