/*
 * Holds process-wide ad state in one singleton: counters, one bid heap per format, rate-limit,
 * block, expiry and timeout values, privacy and targeting strings, and an in-memory copy of
 * bundled asset files. Server JSON enters through saveSettings and updateCacheExpiry, which update
 * the fields and write each value to the crackleConfigDataStore preferences. loadSettings reads
 * those preferences back, so the values outlast a restart. cacheBidResponses stamps bids with an
 * absolute expiry and pushes them into the heap for their format, while warmAssetCache fills
 * assetCache from the APK assets. Most methods catch Throwable and fall back to a default, so
 * errors do not reach callers.
 */
package tech.jalvalor.cracklertbsdk.core.domain.utils

import android.content.Context

import androidx.datastore.preferences.core.edit

import java.io.File
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

import org.json.JSONArray
import org.json.JSONObject

import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.crackleConfigDataStore
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager
import tech.jalvalor.cracklertbsdk.core.offline.model.BidHeap
import tech.jalvalor.cracklertbsdk.core.offline.model.HeapBid
import tech.jalvalor.cracklertbsdk.vast.VastDefaults
import tech.jalvalor.cracklertbsdk.vast4.CompanionAd
import tech.jalvalor.cracklertbsdk.vast4.TrackingEvent2
import tech.jalvalor.cracklertbsdk.vast4.TrackingEventType

/**
 * Being a Kotlin object, every field is shared by the whole process; the Atomic wrappers make each
 * single read or write atomic, while the plain var fields are assigned without synchronization,
 * for example by loadSettings and saveSettings.
 */
object AdCacheManager {
    val packageName = AtomicReference("")
    val pubId = AtomicReference("")
    val trackingId    = AtomicReference("")
    val impressionCount = AtomicInteger(0)
    val errorCount      = AtomicInteger(0)
    val requestCount    = AtomicInteger(0)
    val retryCount      = AtomicInteger(0)
    val loadCount = AtomicInteger(0)
    val showCount = AtomicInteger(0)
    val closeCount = AtomicInteger(0)

    /**
     * cacheBidResponses pushes BANNER bids into bannerCache, INTERSTITIAL bids into videoCache and
     * REWARDED bids into nativeCache; NATIVE bids go into none of them.
     */
    val bannerCache = BidHeap()
    val videoCache = BidHeap()
    val nativeCache = BidHeap()

    val cacheWarmed = AtomicBoolean(false)
    val cacheEnabled = AtomicBoolean(true)
    val isLoading = AtomicBoolean(false)
    var priorityLevel = "0"

    /**
     * Absolute epoch-millisecond block times derived from "bT": BANNER responses set
     * nativeExpiryMs and REWARDED responses set bannerExpiryMs, and loadSettings restores them
     * from the same keys, so each value comes back into the field it was saved from.
     */
    val nativeExpiryMs  = AtomicLong(0L)
    val videoExpiryMs     = AtomicLong(0L)
    val bannerExpiryMs   = AtomicLong(0L)

    /**
     * Set from the "bR" count in updateCacheExpiry, and only when that count is non-zero.
     */
    val bannerMinDuration = AtomicInteger(0)
    val videoMinDuration   = AtomicInteger(0)
    val nativeMinDuration   = AtomicInteger(0)

    /**
     * Overwritten from "rL" by updateCacheExpiry and restored from the rate-limit keys by
     * loadSettings, which also falls back to 50 when nothing is stored.
     */
    val bannerPercent  = AtomicInteger(50)  // 50% default
    val videoPercent       = AtomicInteger(50)  // 50% default
    val nativePercent       = AtomicInteger(50)  // 50% default
    val bannerSlotCount  = AtomicInteger(0)
    val videoSlotCount       = AtomicInteger(0)
    val nativeSlotCount       = AtomicInteger(0)

    val bannerLastShownMs  = AtomicLong(0L)
    val videoLastShownMs       = AtomicLong(0L)
    val nativeLastShownMs       = AtomicLong(0L)

    /**
     * Absolute epoch-millisecond times computed as now plus the "eT" seconds; when "eT" is absent,
     * 86400 seconds are used, which puts the time one day ahead.
     */
    val bannerCacheUntilMs = AtomicLong(0L)
    val videoCacheUntilMs = AtomicLong(0L)
    val nativeCacheUntilMs = AtomicLong(0L)

    /**
     * buildEncryptedTtIdParam encrypts this text as its plaintext.
     */
    var payloadText = ""
    var deviceId = ""
    var sessionId = ""
    var adUnitId = ""
    val bannerTtlSec = AtomicInteger(0)
    val videoTtlSec  = AtomicInteger(0)
    /**
     * For the string settings, "-2" means no value: it is the initial value, the loadSettings
     * fallback and the marker saveSettings uses to skip a field.
     */
    var consentValue = "-2"

    var cookieConsent = "-2"
    var gdprSetting = "-2"
    var usPrivacySetting = "-2"
    var gppSetting = "-2"
    var adCategories = "-2"
    var blockedAdCategories = "-2"
    var appDomain = "-2"
    var inventoryState = "-2"
    /**
     * Replaced by a ?ttid= value carrying the encrypted payload once buildEncryptedTtIdParam
     * succeeds; if encryption fails, the current value is kept.
     */
    var encryptedTtIdParam = "?ttId="
    /**
     * Millisecond timeouts whose defaults match the loadSettings fallbacks of 5000, 5000 and 6000;
     * updateCacheExpiry overwrites them from "sET", "vET" and "iET".
     */
    val bannerTimeoutMs = AtomicLong(5000L)
    val videoTimeoutMs  = AtomicLong(5000L)
    val nativeTimeoutMs  = AtomicLong(6000L)


    /**
     * Maps an asset file name to its full text. warmAssetCache only adds entries, and nothing in
     * this object removes them, so a name already present is never read again.
     */
    val assetCache = ConcurrentHashMap<String, String>()
    val assetFileNames = arrayOf("cylalix-v1_5_2.js", "video_fs.html", "video_fs_ec.html", "video_ima.html")

    fun minInt(a: Int, b: Int): Int = try { minOf(a, b) } catch (_: Throwable) { b }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at a density
     * of 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Converts a VAST-style offset to whole seconds. "25%" of a 120-second video gives 30,
     * "00:01:05.500" gives 65 and "45" gives 45. Any other text, or an exception, gives null.
     */
    fun parseDurationOrPercent(videoDurationSec: Int, value: String): Int? = try {
        val trimmed = value.trim()
        when {
            trimmed.endsWith("%") -> {
                // This return exits the whole function with null when the part before the percent
                // sign is not a number, as in "abc%".
                val pct = trimmed.dropLast(1).toDoubleOrNull() ?: return null
                (videoDurationSec * (pct / 100.0)).toInt()
            }
            trimmed.matches(Regex("\\d{1,2}:\\d{2}:\\d{2}(\\.\\d+)?")) -> {
                // The fraction is cut off before splitting and never rounded, so "00:00:10.9"
                // becomes 10.
                val parts = trimmed.substringBefore(".").split(":")
                val h = parts[0].toIntOrNull() ?: 0
                val m = parts[1].toIntOrNull() ?: 0
                val s = parts[2].toIntOrNull() ?: 0
                h * 3600 + m * 60 + s
            }
            else -> trimmed.toIntOrNull()
        }
    } catch (_: Throwable) { null }

    /**
     * Takes the path segment right after "impression/", so ".../impression/abc123/x" gives
     * "abc123". Input without that segment gives an empty string.
     */
    fun extractImpressionId(str: String): String = try {
        Regex("impression/([^/]+)").find(str)?.groupValues?.get(1) ?: ""
    } catch (_: Throwable) { "" }

    /**
     * Turns companion ads into a JSON array string with short keys. A null or empty list gives an
     * empty string rather than "[]", and a missing URL becomes "".
     */
    fun toJsonArray(cas: List<CompanionAd>?): String = try {
        if (cas.isNullOrEmpty()) "" else {
            val arr = JSONArray()
            cas.forEachIndexed { idx, ca ->
                arr.put(JSONObject().apply {
                    put("idx", idx)
                    // sRs holds the click-tracking URL, iRs the iframe resource URL and hRs the
                    // static resource URL, as these puts write them.
                    put("sRs", ca.clickTracking?.url ?: "")
                    put("iRs", ca.iFrameResource?.url   ?: "")
                    put("hRs", ca.staticResource?.url   ?: "")
                    put("cU", ca.clickThroughUrl ?: "")
                    put("w",  ca.width)
                    put("h",  ca.height)
                })
            }
            arr.toString()
        }
    } catch (_: Throwable) { "" }

    /**
     * Joins both lists and keeps PROGRESS events that have a non-blank URL. It converts each
     * offset to seconds and groups the URLs by that second. On a 60-second video, offsets "50%"
     * and "00:00:30" both land under key 30, with URLs in eventsA-then-eventsB order.
     */
    fun groupProgressEvents(
        eventsA: List<TrackingEvent2>,
        eventsB: List<TrackingEvent2>,
        videoDurationSec: Int
    ): Map<Int, MutableList<String>> = try {
        (eventsA + eventsB)
            .filter { it.event == TrackingEventType.PROGRESS }
            .mapNotNull { ev ->
                val url = ev.url?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                // A missing offset becomes "", which parseDurationOrPercent cannot parse, so the
                // event is dropped.
                val part = ev.offset ?: ""
                parseDurationOrPercent(videoDurationSec, part)?.let { sec -> sec to url }
            }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, v) -> v.toMutableList() }
    } catch (_: Throwable) { emptyMap() }


    fun buildEncryptedTtIdParam() {
        try {
            val keyString = "YOUR_AES_KEY_16B"
            // The length of the key bytes selects the AES variant; any length other than 16, 24 or
            // 32 makes the cipher init throw, and the catch then leaves encryptedTtIdParam
            // unchanged.
            val keyBytes = keyString.toByteArray(Charsets.UTF_8)
            val secretKey = SecretKeySpec(keyBytes, "AES")

            // GCM needs a new IV for every encryption under the same key, so 12 random bytes are
            // drawn on each call; they are placed first in the output so a receiver can split them
            // off before decrypting.
            val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }

            val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                init(Cipher.ENCRYPT_MODE, secretKey, GCMParameterSpec(128, iv))
            }

            // With GCM, doFinal returns the ciphertext followed by the 128-bit authentication tag,
            // so the encoded value is IV, then ciphertext, then tag.
            val ciphertext = cipher.doFinal(payloadText.toByteArray(Charsets.UTF_8))
            val combined = iv + ciphertext

            // URL-safe Base64 without padding keeps the value usable inside a query string with no
            // further escaping.
            val base64Encoded = Base64.getUrlEncoder().withoutPadding().encodeToString(combined)

            encryptedTtIdParam = "?ttid=$base64Encoded"
        } catch (_: Throwable) {
        }
    }

    /**
     * Returns at once after handing warmAssetCache to ThreadManager.runBackgroundTask, so callers
     * cannot assume assetCache is filled when this call returns.
     */
    fun warmAssetCacheAsync(context: Context) {
        ThreadManager.runBackgroundTask {
            warmAssetCache(context)
        }
    }
    fun cacheBidResponses(bidResponses: List<BidResponse>, adFormat: AdType) {
        try {
            val now = System.currentTimeMillis()

            for (i in 1 until  bidResponses.size) {
                val responseAd = bidResponses[i]

                // expiryTime is a number of seconds from now: 600 at now = 1,000,000 gives
                // 1,600,000. Without expiryTime, 10800 seconds (three hours) are used.
                val expiryUntilMs = responseAd.expiryTime?.toLong()
                    ?.let { (it * 1000L) + now }
                    ?: (now + 10800 * 1000L)


                // Only bids with a non-null, non-zero price and non-null markup are kept; others
                // are dropped without notice.
                if (responseAd.price != null && responseAd.price != 0.0 && responseAd.adm != null) {
                    val heapBid = HeapBid(
                        bidResponse = responseAd,
                        validUntilMs = expiryUntilMs
                    )


                    when (adFormat) {
                        AdType.BANNER -> bannerCache.push(heapBid)
                        AdType.INTERSTITIAL -> videoCache.push(heapBid)
                        AdType.REWARDED -> nativeCache.push(heapBid)
                        AdType.NATIVE -> {} // native bids are used at once, not cached
                    }

                }
            }
        } catch (_: Throwable) { }
    }

    /**
     * Needs at least three colon-separated integer parts: "01:02:03.75" gives 3723. Any missing or
     * non-numeric part gives 0, which cannot be told apart from a real zero time.
     */
    fun parseTimeToSeconds(time: String): Int = try {
        val parts = time.split(":")
        val h = parts[0].toInt()
        val m = parts[1].toInt()
        val s = parts[2].split(".")[0].toInt() // drop fractional seconds
        h * 3600 + m * 60 + s
    } catch (e: Throwable) {
        0 // invalid format, fallback to 0
    }

    /**
     * Each file has its own try, so one missing or unreadable asset is logged through
     * BidRequestManager.logError and the remaining names are still read.
     */
    fun warmAssetCache(context: Context) {
        try {
            for (name in assetFileNames) {
                if (assetCache.containsKey(name)) continue
                try {
                    // use closes the reader even when readText throws, and the map entry is
                    // written only after the whole file has been read.
                    assetCache[name] = context.assets.open(name).bufferedReader().use { reader ->
                        reader.readText()
                    }
                }catch (e: Throwable){
                    BidRequestManager.logError("Read Asset Cache", "Sdk Ver: 2.2.31.1 Error while reading asset cache is " + e.message, "")
                }

            }
        }catch (e: Throwable){
            BidRequestManager.logError("Warm Asset Cache", "Sdk Ver: 2.2.31.1 Error while warming asset cache is " + e.message, "")
        }
    }

    /**
     * Reads one snapshot of the DataStore through first(). A key that is missing falls back to the
     * same default as its field initializer.
     */
    suspend fun loadSettings(context: Context) {
        try {
            val prefs = context.crackleConfigDataStore.data.first()
            val b = prefs[VastDefaults.bnRateLimitKey]  ?: 50
            val i = prefs[VastDefaults.inRateLimitKey]  ?: 50
            val r = prefs[VastDefaults.rwRateLimitKey]  ?: 50
            bannerPercent.set(b); videoPercent.set(i); nativePercent.set(r)
            val bExp = prefs[VastDefaults.bnBlockTimeKey]  ?: 0L
            val iExp = prefs[VastDefaults.inBlockTimeKey]  ?: 0L
            val rExp = prefs[VastDefaults.rwBlockTimeKey]  ?: 0L
            nativeExpiryMs.set(bExp); videoExpiryMs.set(iExp); bannerExpiryMs.set(rExp)
            val bBid  = prefs[VastDefaults.bnOptExpTimeKey]  ?: 0L
            val iBid  = prefs[VastDefaults.inOptExpTimeKey]  ?: 0L
            val rBid = prefs[VastDefaults.rwOptExpTimeKey] ?: 0L
            bannerCacheUntilMs.set(bBid); videoCacheUntilMs.set(iBid); nativeCacheUntilMs.set(rBid)
            val bTimeout = prefs[VastDefaults.fsStaticCloseTimeKey]  ?: 5000L
            val iTimeout = prefs[VastDefaults.fsVideoCloseTimeKey]  ?: 5000L
            val rTimeout = prefs[VastDefaults.fsImaCloseTimeKey]  ?: 6000L

            bannerTimeoutMs.set(bTimeout)
            videoTimeoutMs.set(iTimeout)
            nativeTimeoutMs.set(rTimeout)
            // Each string setting is read from the same key saveSettings writes it to, for example
            // contentCatKey into cookieConsent. If something throws partway through, the fields
            // already assigned keep their new values and the rest keep their old ones.
            val contentCategory = prefs[VastDefaults.contentCatKey]  ?: "-2"
            this.cookieConsent = contentCategory

            val gppSectionId = prefs[VastDefaults.gppSectionIdKey]  ?: "-2"
            this.gdprSetting = gppSectionId

            val usPrivacy = prefs[VastDefaults.playBackMethodsKey]  ?: "-2"
            this.usPrivacySetting = usPrivacy

            val gpp = prefs[VastDefaults.storeUrlKey]  ?: "-2"
            this.gppSetting = gpp

            val adCategories = prefs[VastDefaults.adCategoriesKey]  ?: "-2"
            this.adCategories = adCategories

            val blockedAdCategories = prefs[VastDefaults.blockedAdCategoriesKey]  ?: "-2"
            this.blockedAdCategories = blockedAdCategories

            val appDomain = prefs[VastDefaults.appDomainKey]  ?: "-2"
            this.appDomain = appDomain

            val inventoryState = prefs[VastDefaults.inventoryStateKey]  ?: "-2"
            this.inventoryState = inventoryState

        } catch (_: Throwable) { }
    }

    /**
     * Reads short-keyed fields from the response. Each value that is present gets its own
     * DataStore edit and is then copied into memory. A key that holds an object or array makes
     * jsonPrimitive throw, which ends the whole method through the outer catch.
     */
    suspend fun saveSettings(context: Context , bidResponse: JsonObject){
        try {
            // toString on a JsonPrimitive gives its JSON form, so a string value keeps its
            // surrounding quotes while a number such as 1 gives 1.
            val ccpaString = bidResponse["cC"]?.jsonPrimitive?.toString() ?: "-2"
            val gdprString = bidResponse["gSI"]?.jsonPrimitive?.toString() ?: "-2"
            val usPrivacyString = bidResponse["pBM"]?.jsonPrimitive?.toString() ?: "-2"
            val gppStringString = bidResponse["sU"]?.jsonPrimitive?.toString() ?: "-2"
            val adCategories = bidResponse["aC"]?.jsonPrimitive?.toString() ?: "-2"
            val blockedAdCategories = bidResponse["bAC"]?.jsonPrimitive?.toString() ?: "-2"
            val appDomain = bidResponse["aD"]?.jsonPrimitive?.toString() ?: "-2"
            val inventoryState = bidResponse["iS"]?.jsonPrimitive?.toString() ?: "-2"

            // The value is written to disk before the field is set, so if edit throws, the field
            // keeps its old value and the remaining keys are not processed.
            if(ccpaString != "-2") {
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.contentCatKey] = ccpaString
                }
                cookieConsent = ccpaString
            }

            if(gdprString != "-2") {
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.gppSectionIdKey] = gdprString
                }
                gdprSetting = gdprString
            }

            if(usPrivacyString != "-2") {
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.playBackMethodsKey] = usPrivacyString
                }
                usPrivacySetting = usPrivacyString
            }

            if(gppStringString != "-2") {
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.storeUrlKey] = gppStringString
                }
                gppSetting = gppStringString
            }

            if(adCategories != "-2") {
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.adCategoriesKey] = adCategories
                }
                this.adCategories = adCategories
            }

            if(blockedAdCategories != "-2") {
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.blockedAdCategoriesKey] = blockedAdCategories
                }
                this.blockedAdCategories = blockedAdCategories
            }

            if(appDomain != "-2") {
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.appDomainKey] = appDomain
                }
                this.appDomain = appDomain
            }

            if(inventoryState != "-2") {
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.inventoryStateKey] = inventoryState
                }
                this.inventoryState = inventoryState
            }
        }catch (_:Throwable){}
    }

    /**
     * Applies rate-limit and expiry settings for one format, then the three timeouts. "rL" uses -1
     * to mean absent, so a percentage of 0 is still stored, while "bR" and "bT" treat 0 as absent.
     * For example, "bT" of 30 blocks until now plus 30000 ms.
     */
    suspend fun updateCacheExpiry(context: Context,bidResponse: JsonObject, format: AdType) {
        try {
            val count = bidResponse["bR"]?.jsonPrimitive?.intOrNull ?: 0
            val minDuration = bidResponse["bT"]?.jsonPrimitive?.longOrNull ?: 0L
            val percentage = bidResponse["rL"]?.jsonPrimitive?.intOrNull ?: -1
            val expiry = bidResponse["eT"]?.jsonPrimitive?.longOrNull ?: 86400L
            val now = System.currentTimeMillis()
            val cacheUntilMs = now + (expiry * 1000L)

            // Per-format failures are ignored so the timeout settings below are still applied
            try {
                when (format) {
                    AdType.BANNER -> {
                        if (count != 0) bannerMinDuration.set(count)
                        if (minDuration != 0L) {
                            nativeExpiryMs.set(now + minDuration * 1000L)
                            context.crackleConfigDataStore.edit { prefs ->
                                prefs[VastDefaults.bnBlockTimeKey] = nativeExpiryMs.get()
                            }
                        }
                        if(percentage != -1) {
                            context.crackleConfigDataStore.edit { prefs ->
                                prefs[VastDefaults.bnRateLimitKey] = percentage
                            }
                            bannerPercent.set(percentage)
                        }
                        // The cache-until time is set and saved on every call for this format;
                        // when "eT" is missing, it defaults to one day from now.
                        bannerCacheUntilMs.set(cacheUntilMs)
                        context.crackleConfigDataStore.edit{ prefs ->
                            prefs[VastDefaults.bnOptExpTimeKey] = cacheUntilMs
                        }

                    }

                    AdType.INTERSTITIAL -> {
                        if (count != 0) videoMinDuration.set(count)
                        if (minDuration != 0L) {
                            videoExpiryMs.set(now + minDuration * 1000L)
                            context.crackleConfigDataStore.edit { prefs ->
                                prefs[VastDefaults.inBlockTimeKey] = videoExpiryMs.get()
                            }
                        }
                        if(percentage != -1) {
                            context.crackleConfigDataStore.edit { prefs ->
                                prefs[VastDefaults.inRateLimitKey] = percentage
                            }
                            videoPercent.set(percentage)
                        }
                        videoCacheUntilMs.set(cacheUntilMs)
                        context.crackleConfigDataStore.edit { prefs ->
                            prefs[VastDefaults.inOptExpTimeKey] = cacheUntilMs
                        }

                    }

                    AdType.REWARDED -> {
                        if (count != 0) nativeMinDuration.set(count)
                        if (minDuration != 0L) {
                            bannerExpiryMs.set(now + minDuration * 1000L)
                            context.crackleConfigDataStore.edit { prefs ->
                                prefs[VastDefaults.rwBlockTimeKey] = bannerExpiryMs.get()
                            }
                        }
                        if(percentage != -1) {
                            context.crackleConfigDataStore.edit { prefs ->
                                prefs[VastDefaults.rwRateLimitKey] = percentage
                            }
                            nativePercent.set(percentage)
                        }
                        nativeCacheUntilMs.set(cacheUntilMs)
                        context.crackleConfigDataStore.edit { prefs ->
                            prefs[VastDefaults.rwOptExpTimeKey] = cacheUntilMs
                        }

                    }
                    AdType.NATIVE -> {} // native requests have no rate limit of their own
                }
            } catch (_: Throwable) {}

            // Timeouts are stored exactly as received, with no unit conversion. A missing or zero
            // value leaves the current timeout in place, and the three are saved one at a time.
            val snapTimeout = bidResponse["sET"]?.jsonPrimitive?.intOrNull ?: 0
            val videoTimeout = bidResponse["vET"]?.jsonPrimitive?.intOrNull ?: 0
            val imaTimeout = bidResponse["iET"]?.jsonPrimitive?.intOrNull ?: 0
            if (snapTimeout != 0) {
                bannerTimeoutMs.set(snapTimeout.toLong())
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.fsStaticCloseTimeKey] = bannerTimeoutMs.get()
                }
            }
            if (videoTimeout != 0) {
                videoTimeoutMs.set(videoTimeout.toLong())
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.fsVideoCloseTimeKey] = videoTimeoutMs.get()
                }
            }
            if (imaTimeout != 0) {
                nativeTimeoutMs.set(imaTimeout.toLong())
                context.crackleConfigDataStore.edit { prefs ->
                    prefs[VastDefaults.fsImaCloseTimeKey] = nativeTimeoutMs.get()
                }
            }
        } catch (_: Throwable) {}
    }

    /**
     * Reloads the settings, deletes everything inside filesDir/cached_assets_cr while keeping the
     * directory itself, then starts a new warm-up. listFiles returning null skips the deletion,
     * and because names already in assetCache are skipped, the in-memory texts stay as they were.
     */
    suspend fun clearAssetCache(context: Context) {
        try {
            try {
                loadSettings(context)
            } catch (_: Throwable) {
                return
            }

            try {
                val cacheDir = File(context.filesDir, "cached_assets_cr")
                if (cacheDir.exists()) {
                    cacheDir.listFiles()?.forEach { file ->
                        if (file.isDirectory) file.deleteRecursively() else file.delete()
                    }
                }
            } catch (_: Throwable) {}

            warmAssetCacheAsync(context)
        } catch (_: Throwable) {}
    }

}
