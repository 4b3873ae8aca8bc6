package tech.jalvalor.core_sdk.core

import android.content.Context
import android.telephony.TelephonyManager
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.AEADBadTagException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

// Stores and loads the SDK configuration in a preferences DataStore.
internal class ConfigRepository(private val context: Context) {

    companion object {
        // Ad unit name prefixes and the ad formats each of them serves.
        private val adTypePrefixes: Map<String, List<AdFormat2>> = mapOf(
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
            "BAN_100_320" to listOf(AdFormat2.LB(), AdFormat2.LU()),
            "BAN_250_300" to listOf(AdFormat2.RB, AdFormat2.RU),
            "ADP_" to listOf(AdFormat2.AB(0, ""), AdFormat2.AU(0, "")),
            "CUS_" to listOf(AdFormat2.CB(0, 0), AdFormat2.CU(0, 0))
        )
        // Formats that read their values from the secondary fields of an ad unit.
        private val secondaryAdTypes = listOf(
            AdFormat2.U(), AdFormat2.LU(), AdFormat2.RU, AdFormat2.LeU, AdFormat2.AU(0, ""), AdFormat2.CU(0, 0)
        )
        /**
         * Unknown fields in responses or stored JSON are ignored, so extra server fields do not
         * fail decoding.
         */
        private val json = Json { ignoreUnknownKeys = true }
        /**
         * The delegate lives in the companion, so every instance shares one DataStore for this
         * file name. DataStore fails if two instances for the same file are active at once. A
         * corrupted file is replaced by empty preferences, so every getter falls back to its
         * defaults.
         */
        private val Context.dataStore by preferencesDataStore(
            name = "rTPhFaTmdR",
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        )
        /**
         * Renaming a key string leaves values stored under the old name unreadable.
         */
        private val countryCodeKey     =       stringPreferencesKey("country_code_info")
        private val adUnitsKey         =       stringPreferencesKey("ad_units_info")
        private val serverInfoKey      =       stringPreferencesKey("server_info")
        private val freqCapKey         =       stringPreferencesKey("freq_cap_info")
        private val inAppSspKey        =       stringPreferencesKey("in_app_ssp_info")
        private val dataKey            =       stringPreferencesKey("data_info")
        private val sdkDataKey         =       stringPreferencesKey("sdk_data_info")
        private val serverDataKey      =       stringPreferencesKey("server_data_info")
        private val userInfoKey        =       stringPreferencesKey("user_info")

        // Ad unit info used when none is stored.
        fun defaultAdUnits(): AdUnitInfo = AdUnitInfo()
    }
    // Returns the cached ISO country code or falls back to the network country ISO, then "default".
    suspend fun resolveCountryCode(context: Context): String {
        try {
            // A stored value is returned as is, even "default", so the telephony lookup runs only
            // until a first value is stored.
            context.dataStore.data.first()[countryCodeKey]?.let { return it }
        } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "GET_COUNTRY_CODE_EXCEPTION") }
        val network     = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso
        // networkCountryIso is empty without a registered network, so "default" is stored in that
        // case.
        val resolved    = if (network.isNullOrEmpty()) "default" else network
        setCountryCode(resolved)
        return resolved
    }

    // Decrypts the API response and stores the resulting ad unit configuration.
    suspend fun saveApiKeys(apiKeys: String) {
        try {
            // Empty input returns without a report. Half-empty input below reports only the two
            // lengths, never the content.
            if (apiKeys.isEmpty()) return
            val (apiToken, aesKey)      = AdStringUtils.splitAtToken(apiKeys)
            if (apiToken.isEmpty() || aesKey.isEmpty()) {
                ErrorLogger.reportError("${apiToken.length} - ${aesKey.length}", "GET_API_SAVE_ERROR_API_KEYS")
                return
            }
            // A failed authentication tag surfaces as AEADBadTagException and is reported as a
            // decrypt error rather than a save error.
            val decrypted               = AppSettings.decrypt(aesKey, apiToken)
            // A decrypted "{}" counts as no configuration, and the stored info is left untouched.
            if (decrypted == "{}") {
                ErrorLogger.reportError("${apiToken.length} - ${aesKey.length}", "GET_API_SAVE_ERROR_EMPTY_RESPONSE")
                return
            }
            val adConfig                = json.decodeFromString(AdConfig3.serializer(), decrypted)
            // Any a0 other than 1, including null, rebuilds the whole ad unit info. Only a0 == 1
            // patches the current one in place.
            if (adConfig.a0 == null || adConfig.a0 != 1) {
                val adTypes             = mutableListOf<AdConfig2>()
                for (bid in adConfig.b.orEmpty()) {
                    for ((prefix, adFormats) in adTypePrefixes) {
                        for (adFormat in adFormats) {
                            // The match uses contains rather than a leading prefix, and runs once
                            // per listed format. One "BAN_50_320" unit therefore adds four entries
                            // with the same name, and a name holding two prefixes is added under
                            // both.
                            if (bid.a.contains(prefix)) {
                                // List values arrive as "[x,y,...]" strings.
                                val fRaw    = bid.f ?: ("[" + SdkDefaults.primaryList().joinToString(",") + "]")
                                val gRaw    = bid.g ?: "[10,10,10,10,10,10]"
                                // This strips the first and last characters, so "[a,b]" becomes
                                // ["a", "b"] and "[]" becomes one empty entry. A value shorter
                                // than two characters throws, and nothing is saved.
                                val fList   = fRaw.substring(1, fRaw.length - 1).split(",").toMutableList()
                                // Non-numeric entries, including ones with surrounding spaces,
                                // become 0 instead of failing. Example "[10,x,5]" gives [10, 0,
                                // 5].
                                val gList   = gRaw.substring(1, gRaw.length - 1).split(",").map {
                                    try { it.toInt() } catch (e: NumberFormatException) { 0 }
                                }.toMutableList()
                                // "al" holds "id-percent" pairs separated by commas.
                                val alIds    = mutableListOf<Int>()
                                val alValues = mutableListOf<Double>()
                                bid.al?.split(",")?.let { parts ->
                                    for (part in parts) {
                                        val pair = part.split("-")
                                        if (pair.size == 2) {
                                            alIds.add(pair[0].toInt())
                                            // Example "3-25,7-50" gives ids [3, 7] and shares
                                            // [0.25, 0.5]. Parts without exactly one dash are
                                            // skipped, but a non-numeric id or share throws, and
                                            // the outer catch abandons the whole save.
                                            alValues.add(pair[1].toDouble() / 100.0)
                                        }
                                    }
                                }
                                // "k" is used only when it has exactly two comma parts; otherwise
                                // both values are -1. "ax" follows the same rule with dashes and a
                                // default of 0.
                                val kParts  = (bid.k ?: "-1,-1").split(",")
                                val axParts = (bid.ax ?: "0-0").split("-")
                                // "ay" needs at least five dash parts, or all five shares stay
                                // 0.0. Example "10-20-30-40-50" gives 0.1, 0.2, 0.3, 0.4, 0.5,
                                // then 0.01 for the missing sixth, true for the missing seventh
                                // and 0.0 for the missing eighth. A seventh part other than 1
                                // makes the flag false.
                                val ayParts = (bid.ay ?: "0-0-0-0-0").split("-")
                                val btRaw   = bid.bt ?: "[0,0,0,0,0,0]"
                                val btList  = btRaw.substring(1, btRaw.length - 1).split(",").map {
                                    try { it.toLong() } catch (e: NumberFormatException) { 0L }
                                }.toMutableList()
                                // Secondary formats take r and z where the others take i and y.
                                // Fields bs, bz and ca are kept only when the matching top-level
                                // field ad, ak or al is non-empty.
                                adTypes.add(AdConfig2(
                                    adFormat.a,
                                    bid.a,
                                    bid.a,
                                    bid.h ?: "",
                                    bid.c ?: "",
                                    (bid.d ?: 0) / 100.0,
                                    (bid.e ?: 0) / 100.0,
                                    SspNameList(CopyOnWriteArrayList(fList)),
                                    SspNameList(CopyOnWriteArrayList(gList)),
                                    if (secondaryAdTypes.contains(adFormat)) bid.r ?: 0 else bid.i ?: 0,
                                    bid.j ?: 0,
                                    if (kParts.size == 2) kParts[0].toInt() else -1,
                                    if (kParts.size == 2) kParts[1].toInt() else -1,
                                    bid.m ?: "",
                                    bid.n ?: 1,
                                    bid.o ?: 1,
                                    SspNameList(CopyOnWriteArrayList(bid.l.map { source ->
                                        val gParts = (source.g ?: "-1,-1").split(",")
                                        // Percent fields are divided by 100, and e is true unless
                                        // it is explicitly false. "g" must be "w,h"; otherwise
                                        // both values are -1.
                                        AdUnitSource(
                                            source.a,
                                            (source.b ?: 0) / 100.0,
                                            (source.c ?: 0) / 100.0,
                                            (source.d ?: 0) / 100.0,
                                            source.e != false,
                                            source.f ?: "",
                                            if (gParts.size == 2) gParts[0].toInt() else -1,
                                            if (gParts.size == 2) gParts[1].toInt() else -1
                                        )
                                    }.toList())),
                                    bid.p ?: 0,
                                    bid.q ?: 0,
                                    bid.s ?: 0,
                                    bid.t != false,
                                    bid.u ?: 0,
                                    bid.v != false,
                                    bid.w ?: "",
                                    if (secondaryAdTypes.contains(adFormat)) bid.z ?: 0 else bid.y ?: 0,
                                    bid.aa ?: 0,
                                    bid.ab ?: 0,
                                    bid.ac ?: 0,
                                    bid.ad ?: 0,
                                    bid.ae ?: 0,
                                    bid.af ?: "",
                                    bid.ag ?: 0,
                                    bid.ah ?: "",
                                    bid.ai ?: 0,
                                    bid.aj ?: "",
                                    bid.ak ?: 0,
                                    SspNameList(CopyOnWriteArrayList(alIds)),
                                    SspNameList(CopyOnWriteArrayList(alValues)),
                                    bid.am ?: "",
                                    bid.an ?: 0,
                                    bid.ap?.toLong() ?: 0L,
                                    bid.ar ?: 0,
                                    bid.at ?: 0,
                                    bid.au ?: "",
                                    bid.av ?: 0,
                                    bid.aw ?: 0,
                                    if (axParts.size == 2) axParts[0].toInt() else 0,
                                    if (axParts.size == 2) axParts[1].toInt() else 0,
                                    if (ayParts.size >= 5) ayParts[0].toDouble() / 100 else 0.0,
                                    if (ayParts.size >= 5) ayParts[1].toDouble() / 100 else 0.0,
                                    if (ayParts.size >= 5) ayParts[2].toDouble() / 100 else 0.0,
                                    if (ayParts.size >= 5) ayParts[3].toDouble() / 100 else 0.0,
                                    if (ayParts.size >= 5) ayParts[4].toDouble() / 100 else 0.0,
                                    if (ayParts.size >= 6) ayParts[5].toDouble() / 100 else 0.01,
                                    ayParts.size < 7 || ayParts[6].toInt() == 1,
                                    if (ayParts.size >= 8) ayParts[7].toDouble() / 100 else 0.0,
                                    bid.az ?: "",
                                    bid.ba ?: "",
                                    bid.bb ?: "",
                                    bid.bc ?: "",
                                    bid.bd ?: "",
                                    bid.be ?: "",
                                    bid.bf ?: "",
                                    bid.bg ?: "",
                                    bid.bh ?: "",
                                    bid.bi ?: "",
                                    bid.bj ?: "",
                                    bid.bk ?: "",
                                    bid.bl ?: "",
                                    bid.bn ?: "",
                                    bid.bo ?: "",
                                    if (!adConfig.ad.isNullOrEmpty() && !bid.bs.isNullOrEmpty()) bid.bs else "",
                                    bid.br ?: "",
                                    bid.ao != false,
                                    bid.aq != false,
                                    bid.bq != false,
                                    SspNameList(CopyOnWriteArrayList(btList)),
                                    bid.bu?.toLong() ?: 0L,
                                    bid.bv ?: 0,
                                    (bid.bw ?: 0) / 100.0,
                                    bid.bx != false,
                                    bid.by ?: 0,
                                    if (!adConfig.ak.isNullOrEmpty() && !bid.bz.isNullOrEmpty()) bid.bz else "",
                                    if (!adConfig.al.isNullOrEmpty() && !bid.ca.isNullOrEmpty()) bid.ca else "",
                                    (bid.cb ?: 0) / 100.0,
                                    bid.cc ?: 0
                                ))
                            }
                        }
                    }
                }
                // Keep default ad units that the response does not replace.
                for (adUnit in defaultAdUnits().b) if (adTypes.isEmpty() || adTypes.none { it.a == adUnit.a }) adTypes.add(adUnit)
                // "m" is used only when it has exactly two comma parts; otherwise both values are
                // -1.
                val mParts  = (adConfig.m ?: "-1,-1").split(",")
                // The first six values need at least six dash parts. The two lists need eight, so
                // the default string, which has six parts, always yields the secondary default
                // lists.
                val abParts = (adConfig.ab ?: "0-0-0-0-0-0").split("-")
                // The first two values need two parts and the last two need four. "5-8" gives 5,
                // 8, 64, 32.
                val aeParts = (adConfig.ae ?: "0-12-64-32").split("-")
                // Hours become milliseconds: c = 6 gives 21,600,000 ms, used for both duration
                // fields. "af" is clamped to at least 5 and defaults to 240. The timestamp records
                // when this info was built.
                val adUnitInfo = AdUnitInfo(
                    adConfig.a == 1,
                    SspNameList(CopyOnWriteArrayList(adTypes)),
                    (adConfig.c ?: 0) * 3600000L,
                    SspNameList(CopyOnWriteArrayList(adConfig.f?.split(",")?.filter { !it.isBlank() } ?: SdkDefaults.primaryList())),
                    (adConfig.c ?: 0) * 3600000L,
                    adConfig.h != false,
                    adConfig.i != false,
                    (adConfig.j ?: 0) / 100.0,
                    adConfig.k ?: 0,
                    adConfig.l ?: "0",
                    if (mParts.size == 2) mParts[0].toInt() else -1,
                    if (mParts.size == 2) mParts[1].toInt() else -1,
                    adConfig.n != false,
                    adConfig.o ?: 0,
                    adConfig.p != false,
                    adConfig.d ?: "",
                    System.currentTimeMillis(),
                    adConfig.r ?: "",
                    adConfig.s ?: "false~~~true~~~false",
                    adConfig.t ?: 0,
                    adConfig.u ?: 0.0,
                    adConfig.q != false,
                    adConfig.v ?: "",
                    adConfig.w ?: 0,
                    adConfig.x != false,
                    adConfig.y != false,
                    adConfig.z != false,
                    SspNameList(CopyOnWriteArrayList(adConfig.aa?.split(",")?.filter { !it.isBlank() } ?: emptyList())),
                    if (abParts.size >= 6) abParts[0].toInt() else 0,
                    if (abParts.size >= 6) abParts[1].toInt() else 0,
                    if (abParts.size >= 6) abParts[2].toInt() else 0,
                    if (abParts.size >= 6) abParts[3].toInt() else 0,
                    if (abParts.size >= 6) abParts[4].toInt() else 0,
                    if (abParts.size >= 6) abParts[5].toInt() else 0,
                    if (abParts.size >= 8) SspNameList(CopyOnWriteArrayList(abParts[6].split(",").filter { !it.isBlank() }.toList()))
                    else SspNameList(CopyOnWriteArrayList(SdkDefaults.secondaryList())),
                    if (abParts.size >= 8) SspNameList(CopyOnWriteArrayList(abParts[7].split(",").filter { !it.isBlank() }.toList()))
                    else SspNameList(CopyOnWriteArrayList(SdkDefaults.secondaryList())),
                    if (aeParts.size >= 2) aeParts[0].toInt() else 0,
                    if (aeParts.size >= 2) aeParts[1].toInt() else 12,
                    SspNameList(CopyOnWriteArrayList(adConfig.ac?.split(",")?.filter { !it.isBlank() } ?: emptyList())),
                    maxOf(5, adConfig.af ?: 240),
                    if (aeParts.size >= 4) aeParts[2].toInt() else 64,
                    if (aeParts.size >= 4) aeParts[3].toInt() else 32,
                    adConfig.ah != false,
                    adConfig.e ?: "",
                    adConfig.ad ?: "",
                    adConfig.ak ?: "",
                    adConfig.al ?: ""
                )
                // Memory is updated before the write, so if the write fails with an IOException,
                // memory and storage differ until the next save.
                AppSettings.adUnitInfo = adUnitInfo
                context.dataStore.edit { it[adUnitsKey] = json.encodeToString(AdUnitInfo.serializer(), adUnitInfo) }
            } else {
                // Only a few settings of the current ad unit info are updated.
                adConfig.t?.let { AppSettings.adUnitInfo.t = it }
                // Empty strings never overwrite the current values. "t" overwrites whenever it is
                // present.
                adConfig.e?.let { if (it.isNotEmpty()) AppSettings.adUnitInfo.at = it }
                adConfig.ad?.let { if (it.isNotEmpty()) AppSettings.adUnitInfo.au = it }
                adConfig.ak?.let { if (it.isNotEmpty()) AppSettings.adUnitInfo.av = it }
                adConfig.al?.let { if (it.isNotEmpty()) AppSettings.adUnitInfo.aw = it }
                context.dataStore.edit {
                    it[adUnitsKey] = json.encodeToString(AdUnitInfo.serializer(), AppSettings.adUnitInfo)
                }
            }
            // This re-persists whatever country code is held in memory.
            val rawCountryCode = AppSettings.countryCode.get()
            setCountryCode(rawCountryCode)
            AdRetryHelper.state.c = "1.2.7"
            updateValues()
        } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), if (e is AEADBadTagException) "RESPONSE_DECRYPT_ERROR" else "GET_API_SAVE_ERROR_EXCEPTION") }
    }
    // Clears the stored in-app SSP bids.
    suspend fun deleteInAppBids() {
        // IO failures here are silent, as in every method of this class. Every other Throwable is
        // reported, and the method returns normally.
        try { context.dataStore.edit { it.remove(inAppSspKey) } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "DELETE_IN_APP_BID_EXCEPTION") }
    }
    // Persists the ISO country code.
    suspend fun setCountryCode(countryCode: String) {
        try { context.dataStore.edit { it[countryCodeKey] = countryCode } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "SET_COUNTRY_CODE_EXCEPTION") }
    }
    // Deserializes the persisted ad unit info, or returns the defaults.
    suspend fun getAdUnits(): AdUnitInfo {
        // A missing key returns the defaults silently. A decode failure is reported and also
        // returns the defaults.
        try { context.dataStore.data.first()[adUnitsKey]?.let { return json.decodeFromString(AdUnitInfo.serializer(), it) } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "GET_AD_UNITS_EXCEPTION") }
        return defaultAdUnits()
    }
    // Deserializes the persisted frequency cap config.
    suspend fun getFreqCap(): FreqCapConfig {
        try { context.dataStore.data.first()[freqCapKey]?.let { return json.decodeFromString(FreqCapConfig.serializer(), it) } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "GET_FREQ_CAP_EXCEPTION") }
        return FreqCapConfig()
    }
    // Returns the cached in-app SSP bids and removes them from storage.
    suspend fun getInAppBids(): InAppBids {
        try {
            // The entry is removed before it is decoded. If decoding then fails, the stored bids
            // are already gone and empty InAppBids are returned. Each stored value is handed out
            // at most once.
            context.dataStore.data.first()[inAppSspKey]?.let {
                deleteInAppBids()
                return json.decodeFromString(InAppBids.serializer(), it)
            }
        } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "GET_IN_APP_BID_EXCEPTION") }
        return InAppBids()
    }
    // Deserializes the persisted SDK data.
    suspend fun getSdkData(): SdkData {
        try { context.dataStore.data.first()[sdkDataKey]?.let { return json.decodeFromString(SdkData.serializer(), it) } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "GET_SDK_DATA_EXCEPTION") }
        return SdkData()
    }
    // Deserializes the persisted server data.
    suspend fun getServerData(): ServerData {
        try { context.dataStore.data.first()[serverDataKey]?.let { return json.decodeFromString(ServerData.serializer(), it) } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "GET_SERVER_DATA_EXCEPTION") }
        return ServerData()
    }
    // Deserializes the persisted server info.
    suspend fun getServerInfo(): SettingsData {
        try { context.dataStore.data.first()[serverInfoKey]?.let { return json.decodeFromString(SettingsData.serializer(), it) } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "GET_SERVER_INFO_EXCEPTION") }
        return SettingsData()
    }
    // Deserializes the persisted user info.
    suspend fun getUserInfo(): SessionData {
        try { context.dataStore.data.first()[userInfoKey]?.let { return json.decodeFromString(SessionData.serializer(), it) } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "GET_USER_INFO_EXCEPTION") }
        return SessionData()
    }
    // Decrypts the in-house SSP response and stores it together with its expiry times.
    suspend fun saveInHouseApiResponse(response: String) {
        try {
            val (apiToken, aesKey)  = AdStringUtils.splitAtToken(response)
            // Unlike saveApiKeys, a half-empty response returns without a report.
            if (apiToken.isEmpty() || aesKey.isEmpty()) return
            val decrypted           = AppSettings.decrypt(aesKey, apiToken)
            val namedItemList       = json.decodeFromString(NamedItemList.serializer(), decrypted)
            val ssps                = mutableListOf<SspEntry>()
            for (sspItem in namedItemList.b) {
                // "g" must be exactly "w,h", or both values are -1. "h" must have two parts, or
                // both values are 0.
                val creativeDimensions = sspItem.g.split(",")
                val loaderLimit        = sspItem.h.split(",")
                ssps.add(SspEntry(
                    sspItem.a,
                    sspItem.b,
                    sspItem.c,
                    sspItem.d,
                    sspItem.e,
                    sspItem.f,
                    if (creativeDimensions.size == 2) creativeDimensions[0].toInt() else -1,
                    if (creativeDimensions.size == 2) creativeDimensions[1].toInt() else -1,
                    if (loaderLimit.size == 2) loaderLimit[0].toLong() else 0L,
                    if (loaderLimit.size == 2) loaderLimit[1].toLong() else 0L,
                    sspItem.i.toDouble(),
                    sspItem.j,
                    sspItem.k,
                    sspItem.l,
                    sspItem.m.toInt()
                ))
            }
            // Both expiry values are given in hours.
            val expiry = namedItemList.a.split(",")
            // Both expiries are hours from now. Example "6,12" gives now + 21,600,000 ms and now +
            // 43,200,000 ms. A missing or malformed pair uses 24 h, which is 86,400,000 ms. A
            // non-numeric part throws, and nothing is saved.
            val serverInfo = SettingsData(
                (if (expiry.size == 2) expiry[0].toInt() else 24) * 3600000L + System.currentTimeMillis(),
                SspNameList(CopyOnWriteArrayList(ssps)),
                System.currentTimeMillis() + (if (expiry.size == 2) expiry[1].toInt() else 24) * 3600000L
            )
            // Memory is set before the write, so a failed write still leaves the new server info
            // in use.
            AppSettings.serverInfo = serverInfo
            context.dataStore.edit {
                it[serverInfoKey] = json.encodeToString(SettingsData.serializer(), serverInfo)
            }
        } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "IN_HOUSE_API_SAVE_ERROR_EXCEPTION") }
    }
    // Runs an edit on the DataStore.
    suspend fun updateValues() {
        // The transform changes nothing, so stored values keep their contents.
        try { context.dataStore.edit {
        } } catch (e: Throwable) { if (e !is FileNotFoundException && e !is IOException) ErrorLogger.reportError(e.stackTraceToString(), "UPDATE_VALUES_EXCEPTION") }
    }
}
