/*
 * Stores and reads the ad SDK's configuration as JSON strings in a Preferences DataStore that
 * ConfigLoader supplies. fetchAndSaveConfig splits an encrypted payload into key and ciphertext
 * and decrypts it through AdCacheManager. It then decodes the result into AdConfig3 and expands
 * each raw ad unit into one AdUnitInfo per matching format, adding default units the server did
 * not send. The result is published to AdCacheManager.config and written under adUnitsKey. Each
 * getter reads a single key and falls back to a default object when the key is absent or reading
 * fails. Errors are reported through ErrorLogger, except FileNotFoundException and IOException,
 * which are dropped silently.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import android.telephony.TelephonyManager
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.AEADBadTagException
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * appContext is used for every store access except the read in getCountryCode, which uses the
 * context passed to it.
 */
class AdConfigStore(private val appContext: Context) {
    companion object {
        /**
         * Shared by all instances; it supplies the DataStore for a context and the default config
         * that getAdUnits falls back to and fetchAndSaveConfig merges from.
         */
        private val dataStoreFactory = ConfigLoader()

        // Ad unit name fragments and the formats an ad unit containing them is served in
        private val formatsByPrefix: Map<String, List<AdFormat2>> = mapOf(
            "APO_" to listOf(AdFormat2.AO),
            "RWD_" to listOf(AdFormat2.R),
            "RWI_" to listOf(AdFormat2.RI),
            "INT_" to listOf(AdFormat2.I),
            "NAT_" to listOf(AdFormat2.N),
            "BAN_50_320" to listOf(
                AdFormat2.B(),
                AdFormat2.U(),
                AdFormat2.LeB,
                AdFormat2.LeU
            ),
            "BAN_100_320" to listOf(
                AdFormat2.LB(),
                AdFormat2.LU()
            ),
            "BAN_250_300" to listOf(
                AdFormat2.RB,
                AdFormat2.RU
            ),
            "ADP_" to listOf(
                AdFormat2.AB(0, ""), AdFormat2.AU(0, "")
            ),
            "CUS_" to listOf(
                AdFormat2.CB(0, 0), AdFormat2.CU(0, 0)
            )
        )

        // Formats that take the alternative timeout and floor fields of an ad unit
        internal val unifiedFormats: List<AdFormat2> = listOf(
            AdFormat2.U(),
            AdFormat2.LU(),
            AdFormat2.RU,
            AdFormat2.LeU,
            AdFormat2.AU(0, ""),
            AdFormat2.CU(0, 0)
        )

        /**
         * ignoreUnknownKeys lets a payload or stored value with extra fields still decode instead
         * of throwing SerializationException.
         */
        val json = Json { ignoreUnknownKeys = true }

        /**
         * A corrupt preferences file is replaced with empty preferences, so reads then find no
         * keys and the getters return their defaults; SupervisorJob keeps one failed child from
         * cancelling the scope.
         */
        val dataStoreDelegate: ReadOnlyProperty<Context, DataStore<Preferences>> = preferencesDataStore(
            name = "rTPhFaTmdR",
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        )

        /**
         * Each key holds one serialized JSON string; adUnitsKey holds the whole AdConfig, not just
         * its unit list.
         */
        val countryCodeKey = stringPreferencesKey("country_code_info")
        val adUnitsKey = stringPreferencesKey("ad_units_info")
        /**
         * Written by saveInHouseApiData and read back by getServerInfo.
         */
        private val serverInfoKey = stringPreferencesKey("server_info")
        internal val freqCapKey = stringPreferencesKey("freq_cap_info")
        internal val inAppSspKey = stringPreferencesKey("in_app_ssp_info")
        internal val dataInfoKey = stringPreferencesKey("data_info")
        internal val sdkDataKey = stringPreferencesKey("sdk_data_info")
        internal val serverDataKey = stringPreferencesKey("server_data_info")
        internal val userInfoKey = stringPreferencesKey("user_info")
    }

    /**
     * Returns the stored code if present; otherwise it derives one from the telephony service and
     * saves it through setCountryCode, so later calls are served from the store.
     */
    suspend fun getCountryCode(context: Context): String {
        try {
            val preferences = dataStoreFactory.dataStore(context).data.first()
            preferences[countryCodeKey]?.let { return it }
        } catch (e: Throwable) {
            // Cancellation is rethrown so a cancelled coroutine stops here instead of continuing
            // into the telephony lookup and a store write.
            if (e is CancellationException) throw e
            // A missing or unreadable store is expected before the first write, so it falls
            // through to the telephony lookup without a report.
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "GET_COUNTRY_CODE_EXCEPTION"
            )
        }
        // let runs on the nullable result, so a missing TelephonyManager and an empty ISO (for
        // example, no network registered) both yield "default". That value is then saved like any
        // real code.
        return (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso.let {
            if (it.isNullOrEmpty()) "default" else it
        }.also { setCountryCode(it) }
    }

    /**
     * Any exception leaves the previously stored config in place, because the store write is the
     * last step that can fail.
     */
    suspend fun fetchAndSaveConfig(encData: String) {
        try {
            // The report includes only the key's length, never the key itself; with either part
            // empty the method stops before decrypting.
            val (key, value) = AdStringUtils.splitAtToken(encData)
            if (key.isEmpty() || value.isEmpty()) {
                ErrorLogger.reportError("${key.length} - $value", "GET_API_SAVE_ERROR_API_KEYS")
                return
            }
            // A failed authentication tag during decryption surfaces as AEADBadTagException and is
            // reported below under its own tag.
            val jsonString = AdCacheManager.decrypt(value, key)
            // A literal empty JSON object counts as an empty response: it is reported and nothing
            // is saved.
            if (jsonString == "{}") {
                ErrorLogger.reportError("${key.length} - $value", "GET_API_SAVE_ERROR_EMPTY_RESPONSE")
                return
            }
            val response = json.decodeFromString(AdConfig3.serializer(), jsonString)
            val adUnits = mutableListOf<AdUnitInfo>()
            // Prefixes are matched with contains, not startsWith, and every matching prefix
            // applies. For example, a unit named "X_BAN_50_320" yields four entries (B, U, LeB,
            // LeU) that share the same raw name.
            response.b.forEach { rawAdUnit ->
                formatsByPrefix.forEach { (prefix, formats) ->
                    if (rawAdUnit.a.contains(prefix)) {
                        // The string parsing below is repeated for each format of a matching
                        // prefix, so each AdUnitInfo gets its own fresh lists.
                        formats.forEach { format ->
                            val networks =
                                rawAdUnit.f.substring(1, rawAdUnit.f.length - 1).split(",").toMutableList()
                            // Tokens are not trimmed, so "[1, 2]" gives 1 and 0, because " 2"
                            // fails toIntOrNull and becomes 0.
                            val tokens = rawAdUnit.g.substring(1, rawAdUnit.g.length - 1).split(",")
                                .map { it.toIntOrNull() ?: 0 }.toMutableList()
                            val pxTierLevels = mutableListOf<Int>()
                            val pxTierPrices = mutableListOf<Double>()
                            // al is a comma list of "level-cents" pairs. For example,
                            // "1-250,2-500" gives levels [1,2] and prices [2.5,5.0]. Entries
                            // without exactly one dash are skipped, but non-numeric parts throw.
                            rawAdUnit.al.split(",").forEach {
                                val splits = it.split("-")
                                if (splits.size == 2) {
                                    pxTierLevels.add(splits[0].toInt())
                                    pxTierPrices.add(splits[1].toDouble() / 100.0)
                                }
                            }
                            // k needs exactly two comma parts, otherwise both values are -1. ax
                            // needs exactly two dash parts, otherwise both are 0.
                            val freqTime = rawAdUnit.k.split(",")
                            val capTime = rawAdUnit.ax.split("-")
                            // ay is dash-separated: the first five values need at least five
                            // parts, are divided by 100 and default to 0.0. The sixth defaults to
                            // 0.01, the seventh is true when absent or equal to 1, and the eighth
                            // defaults to 0.0. For example, "100-200-0-0-50" gives 1.0, 2.0, 0.0,
                            // 0.0, 0.5, then 0.01, true, 0.0.
                            val delaysInfo = rawAdUnit.ay.split("-")
                            // Arguments are positional, so their order must match the AdUnitInfo
                            // constructor. Membership in unifiedFormats picks r over i and z over
                            // y. The third argument prefixes response.e to the raw name. The last
                            // string argument is response.ad plus bs, or empty when either part is
                            // empty.
                            adUnits.add(
                                AdUnitInfo(
                                    format.formatName,
                                    rawAdUnit.a,
                                    response.e + rawAdUnit.a,
                                    rawAdUnit.h,
                                    rawAdUnit.c,
                                    rawAdUnit.d.toDouble() / 100,
                                    rawAdUnit.e.toDouble() / 100,
                                    CopyOnWriteList(CopyOnWriteArrayList(networks)),
                                    CopyOnWriteList(CopyOnWriteArrayList(tokens)),
                                    (if (format in unifiedFormats) rawAdUnit.r else rawAdUnit.i).toInt(),
                                    rawAdUnit.j.toInt(),
                                    if (freqTime.size == 2) freqTime[0].toInt() else -1,
                                    if (freqTime.size == 2) freqTime[1].toInt() else -1,
                                    rawAdUnit.m,
                                    rawAdUnit.n.toInt(),
                                    rawAdUnit.o.toInt(),
                                    CopyOnWriteList(
                                        CopyOnWriteArrayList(
                                            rawAdUnit.l.map { p ->
                                                val refresh = p.g.split(",")
                                                // b, c and d are cents divided by 100, e is true
                                                // only for the exact string "true", and g needs
                                                // exactly two comma parts or both refresh values are
                                                // -1.
                                                ViewabilityConfig(
                                                    p.a,
                                                    p.b.toDouble() / 100,
                                                    p.c.toDouble() / 100,
                                                    p.d.toDouble() / 100,
                                                    p.e == "true",
                                                    p.f,
                                                    if (refresh.size == 2) refresh[0].toInt() else -1,
                                                    if (refresh.size == 2) refresh[1].toInt() else -1
                                                )
                                            }
                                        )
                                    ),
                                    rawAdUnit.p.toInt(),
                                    rawAdUnit.q.toInt(),
                                    rawAdUnit.s.toInt(),
                                    rawAdUnit.t == "true",
                                    rawAdUnit.u.toInt(),
                                    rawAdUnit.v == "true",
                                    rawAdUnit.w,
                                    (if (format in unifiedFormats) rawAdUnit.z else rawAdUnit.y).toInt(),
                                    rawAdUnit.aa.toInt(),
                                    rawAdUnit.ab.toInt(),
                                    rawAdUnit.ac.toInt(),
                                    rawAdUnit.ad.toInt(),
                                    rawAdUnit.ae.toInt(),
                                    rawAdUnit.af,
                                    rawAdUnit.ag.toInt(),
                                    rawAdUnit.ah,
                                    rawAdUnit.ai.toInt(),
                                    rawAdUnit.aj,
                                    rawAdUnit.ak.toInt(),
                                    CopyOnWriteList(CopyOnWriteArrayList(pxTierLevels)),
                                    CopyOnWriteList(CopyOnWriteArrayList(pxTierPrices)),
                                    rawAdUnit.am,
                                    rawAdUnit.an.toInt(),
                                    rawAdUnit.ap.toLong(),
                                    rawAdUnit.ar.toInt(),
                                    rawAdUnit.at.toInt(),
                                    rawAdUnit.au,
                                    rawAdUnit.av.toInt(),
                                    rawAdUnit.aw.toInt(),
                                    if (capTime.size == 2) capTime[0].toInt() else 0,
                                    if (capTime.size == 2) capTime[1].toInt() else 0,
                                    if (delaysInfo.size >= 5) delaysInfo[0].toDouble() / 100 else 0.0,
                                    if (delaysInfo.size >= 5) delaysInfo[1].toDouble() / 100 else 0.0,
                                    if (delaysInfo.size >= 5) delaysInfo[2].toDouble() / 100 else 0.0,
                                    if (delaysInfo.size >= 5) delaysInfo[3].toDouble() / 100 else 0.0,
                                    if (delaysInfo.size >= 5) delaysInfo[4].toDouble() / 100 else 0.0,
                                    if (delaysInfo.size >= 6) delaysInfo[5].toDouble() / 100 else 0.01,
                                    delaysInfo.size < 7 || delaysInfo[6].toInt() == 1,
                                    if (delaysInfo.size >= 8) delaysInfo[7].toDouble() / 100 else 0.0,
                                    rawAdUnit.az,
                                    rawAdUnit.ba,
                                    rawAdUnit.bb,
                                    rawAdUnit.bc,
                                    rawAdUnit.bd,
                                    rawAdUnit.be,
                                    rawAdUnit.bf,
                                    rawAdUnit.bg,
                                    rawAdUnit.bh,
                                    rawAdUnit.bi,
                                    rawAdUnit.bj,
                                    rawAdUnit.bk,
                                    rawAdUnit.bl,
                                    rawAdUnit.bn,
                                    rawAdUnit.bo,
                                    if (response.ad.isEmpty() || rawAdUnit.bs.isEmpty()) ""
                                    else response.ad + rawAdUnit.bs,
                                    rawAdUnit.br,
                                    rawAdUnit.ao == "true",
                                    rawAdUnit.aq == "true",
                                    rawAdUnit.bq == "true",
                                )
                            )
                        }
                    }
                }
            }
            // server provided ad_unit always override preset ones
            dataStoreFactory.defaultConfig().b.forEach { defaultUnit ->
                if (adUnits.isEmpty() || !adUnits.any { it.a == defaultUnit.a }) {
                    // Defaults are matched against generated units by their a property only. A
                    // default is skipped when any generated unit shares it, so every entry of that
                    // name is then server-made.
                    adUnits.add(defaultUnit)
                }
            }
            // m needs exactly two comma parts, otherwise both values are -1. ab is dash-separated
            // and needs at least six parts for its six integers (0 otherwise) and at least eight
            // for its two comma lists (Defaults.list() otherwise). ae gives an hour range that
            // defaults to 0 and 12.
            val interstitialCounts = response.m.split(",")
            val formatCaps = response.ab.split("-")
            val hourRange = response.ae.split("-")
            // Positional as well. c and g are hours turned into milliseconds, so "6" becomes
            // 21,600,000. The save time is recorded with System.currentTimeMillis(), and the last
            // value is at least 5.
            val config = AdConfig(
                response.a == "1",
                CopyOnWriteList(CopyOnWriteArrayList(adUnits)),
                response.c.toInt() * 3600000L,
                CopyOnWriteList(
                    CopyOnWriteArrayList(response.f.split(",").filter { it.isNotBlank() })),
                response.g.toInt() * 3600000L,
                response.h == "true",
                response.i == "true",
                response.j.toDouble() / 100,
                response.k.toInt(),
                response.l,
                if (interstitialCounts.size == 2) interstitialCounts[0].toInt() else -1,
                if (interstitialCounts.size == 2) interstitialCounts[1].toInt() else -1,
                response.n == "true",
                response.o.toInt(),
                response.p == "true",
                response.d,
                System.currentTimeMillis(),
                response.r,
                response.s,
                response.t.toInt(),
                response.u.toDouble(),
                response.q == "true",
                response.v,
                response.w.toInt(),
                response.x == "true",
                response.y == "true",
                response.z == "true",
                CopyOnWriteList(
                    CopyOnWriteArrayList(response.aa.split(",").filter { it.isNotBlank() })),
                if (formatCaps.size >= 6) formatCaps[0].toInt() else 0,
                if (formatCaps.size >= 6) formatCaps[1].toInt() else 0,
                if (formatCaps.size >= 6) formatCaps[2].toInt() else 0,
                if (formatCaps.size >= 6) formatCaps[3].toInt() else 0,
                if (formatCaps.size >= 6) formatCaps[4].toInt() else 0,
                if (formatCaps.size >= 6) formatCaps[5].toInt() else 0,
                if (formatCaps.size >= 8) CopyOnWriteList(
                    CopyOnWriteArrayList(formatCaps[6].split(",").filter { it.isNotBlank() })
                ) else CopyOnWriteList(
                    CopyOnWriteArrayList(Defaults.list())
                ),
                if (formatCaps.size >= 8) CopyOnWriteList(
                    CopyOnWriteArrayList(formatCaps[7].split(",").filter { it.isNotBlank() })
                ) else CopyOnWriteList(
                    CopyOnWriteArrayList(Defaults.list())
                ),
                if (hourRange.size >= 2) hourRange[0].toInt() else 0,
                if (hourRange.size >= 2) hourRange[1].toInt() else 12,
                CopyOnWriteList(
                    CopyOnWriteArrayList(response.ac.split(",").filter { it.isNotBlank() })),
                maxOf(5, response.af.toInt())
            )
            // Memory is updated before the store write, so if the write then fails with an
            // IOException, memory holds the new config while the store keeps the old one.
            AdCacheManager.config = config
            val dataStore = dataStoreFactory.dataStore(appContext)
            dataStore.edit { prefs ->
                prefs[adUnitsKey] = json.encodeToString(AdConfig.serializer(), config)
            }
            // Re-saves the country code held in AdCacheManager alongside the new config.
            setCountryCode(AdCacheManager.countryCode.get())
            AdStatsTracker.getStatsData().label = "1.2.3"
            // Runs only after a successful save, so each stored config decrements the dataInfoKey
            // counters once.
            updateValues()
        } catch (e: Throwable) {
            // Unlike getCountryCode, a CancellationException here is caught and reported rather
            // than rethrown.
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), if (e is AEADBadTagException) "RESPONSE_DECRYPT_ERROR" else "GET_API_SAVE_ERROR_EXCEPTION"
            )
        }
    }

    /**
     * Called by getInAppBids as soon as it finds a stored value.
     */
    suspend fun deleteInAppBids() {
        try {
            val dataStore = dataStoreFactory.dataStore(appContext)
            dataStore.edit { prefs ->
                prefs.remove(inAppSspKey)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "DELETE_IN_APP_BID_EXCEPTION"
            )
        }
    }

    /**
     * Called by getCountryCode and fetchAndSaveConfig; a failed write is reported but not
     * propagated, so the caller still returns normally.
     */
    suspend fun setCountryCode(code: String) {
        try {
            val dataStore = dataStoreFactory.dataStore(appContext)
            dataStore.edit { prefs ->
                prefs[countryCodeKey] = code
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "SET_COUNTRY_CODE_EXCEPTION"
            )
        }
    }

    /**
     * Returns the stored AdConfig, or ConfigLoader's default when the key is absent, unreadable or
     * fails to decode.
     */
    suspend fun getAdUnits(): AdConfig {
        try {
            val preferences = dataStoreFactory.dataStore(appContext).data.first()
            preferences[adUnitsKey]?.let { return json.decodeFromString(AdConfig.serializer(), it) }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "GET_AD_UNITS_EXCEPTION"
            )
        }
        return dataStoreFactory.defaultConfig()
    }

    /**
     * Unlike fetchAndSaveConfig, an empty key or value returns silently, without a report.
     */
    suspend fun saveInHouseApiData(encData: String) {
        try {
            val (key, value) = AdStringUtils.splitAtToken(encData)
            if (key.isEmpty() || value.isEmpty()) return
            val plainText = AdCacheManager.decrypt(value, key)
            val response = json.decodeFromString(ResponseP.serializer(), plainText)
            // g needs exactly two comma parts, otherwise -1 and -1. h needs exactly two comma
            // parts, otherwise 0 and 0.
            val lastStats = response.b.map { res ->
                val (alRange1, alRange2) = res.g.split(",").let {
                    if (it.size == 2) it[0].toInt() to it[1].toInt() else -1 to -1
                }
                val (expireSuccess, expireError) = res.h.split(",").let {
                    if (it.size == 2) it[0].toLong() to it[1].toLong() else 0L to 0L
                }
                AdCallback(
                    res.a,
                    res.b,
                    res.c,
                    res.d,
                    res.e,
                    res.f,
                    alRange1,
                    alRange2,
                    expireSuccess,
                    expireError,
                    res.i.toDouble(),
                    res.j,
                    res.k,
                    res.l,
                    res.m.toInt()
                )
            }
            // a holds "cacheHours,sessionHours", each defaulting to 24. For example, "6,12" gives
            // now plus 21,600,000 ms and now plus 43,200,000 ms.
            val hours = response.a.split(",")
            val cacheExpired =
                (if (hours.size == 2) hours[0].toInt() else 24) * 3600000L + System.currentTimeMillis()
            val stats = CopyOnWriteList(CopyOnWriteArrayList(lastStats))
            val sessionExpired =
                System.currentTimeMillis() + (if (hours.size == 2) hours[1].toInt() else 24) * 3600000L
            val apiData = ServerInfo(cacheExpired, stats, sessionExpired)
            // The new state is published in memory before the store write, matching the order used
            // in fetchAndSaveConfig.
            AdCacheManager.sessionState = apiData
            val dataStore = dataStoreFactory.dataStore(appContext)
            dataStore.edit { prefs ->
                prefs[serverInfoKey] = json.encodeToString(ServerInfo.serializer(), apiData)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "IN_HOUSE_API_SAVE_ERROR_EXCEPTION"
            )
        }
    }

    /**
     * Reads only; no method here writes freqCapKey. An absent or undecodable value yields
     * FreqCapConfig().
     */
    suspend fun getFreqCap(): FreqCapConfig {
        try {
            val preferences = dataStoreFactory.dataStore(appContext).data.first()
            preferences[freqCapKey]?.let {
                return json.decodeFromString(FreqCapConfig.serializer(), it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "GET_FREQ_CAP_EXCEPTION"
            )
        }
        return FreqCapConfig()
    }

    /**
     * Deletion runs before decoding, so an undecodable value is also removed; the error is
     * reported and an empty AdBatch is returned.
     */
    internal suspend fun getInAppBids(): AdBatch {
        try {
            val preferences = dataStoreFactory.dataStore(appContext).data.first()
            preferences[inAppSspKey]?.let {
                // stored bids are consumed once read
                deleteInAppBids()
                return json.decodeFromString(AdBatch.serializer(), it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "GET_IN_APP_BID_EXCEPTION"
            )
        }
        return AdBatch()
    }

    /**
     * An absent or undecodable value yields TimestampedRecord().
     */
    suspend fun getSdkData(): TimestampedRecord {
        try {
            val preferences = dataStoreFactory.dataStore(appContext).data.first()
            preferences[sdkDataKey]?.let {
                return json.decodeFromString(TimestampedRecord.serializer(), it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "GET_SDK_DATA_EXCEPTION"
            )
        }
        return TimestampedRecord()
    }

    /**
     * An absent or undecodable value yields ContentWrapper().
     */
    suspend fun getServerData(): ContentWrapper {
        try {
            val preferences = dataStoreFactory.dataStore(appContext).data.first()
            preferences[serverDataKey]?.let {
                return json.decodeFromString(ContentWrapper.serializer(), it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "GET_SERVER_DATA_EXCEPTION"
            )
        }
        return ContentWrapper()
    }

    /**
     * Returns what saveInHouseApiData last stored, or ServerInfo() when it is absent or fails to
     * decode.
     */
    suspend fun getServerInfo(): ServerInfo {
        try {
            val preferences = dataStoreFactory.dataStore(appContext).data.first()
            preferences[serverInfoKey]?.let {
                return json.decodeFromString(ServerInfo.serializer(), it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "GET_SERVER_INFO_EXCEPTION"
            )
        }
        return ServerInfo()
    }

    /**
     * An absent or undecodable value yields TimedPayload().
     */
    suspend fun getUserInfo(): TimedPayload {
        try {
            val preferences = dataStoreFactory.dataStore(appContext).data.first()
            preferences[userInfoKey]?.let {
                return json.decodeFromString(TimedPayload.serializer(), it)
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "GET_USER_INFO_EXCEPTION"
            )
        }
        return TimedPayload()
    }

    /**
     * The read and the rewrite share one edit transaction. An absent key decodes as "{}", and when
     * data is then null, nothing is written.
     */
    suspend fun updateValues() {
        try {
            val dataStore = dataStoreFactory.dataStore(appContext)
            dataStore.edit { prefs ->
                json.decodeFromString(
                    DataInfo.serializer(), prefs[dataInfoKey] ?: "{}"
                ).data?.let {
                    // Each non-empty list is replaced in place by its first element minus one, so
                    // [3,7] becomes [2]. Empty lists are left unchanged.
                    val updated = it.toMutableMap().apply {
                        forEach { (_, value) ->
                            value.firstOrNull()?.let { first -> value.clear(); value.add(first - 1) }
                        }
                    }
                    prefs[dataInfoKey] = json.encodeToString(DataInfo.serializer(), DataInfo(updated))
                }
            }
        } catch (e: Throwable) {
            if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(
                e.stackTraceToString(), "UPDATE_VALUES_EXCEPTION"
            )
        }
    }
}
