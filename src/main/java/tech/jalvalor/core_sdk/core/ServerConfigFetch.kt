/*
 * Sends the nonzero impression and click counts for each ad unit to the server config endpoint,
 * unless session timestamps show the config is still fresh. After a non-null reply, the reported
 * counts are subtracted from the shared stats. Any nonempty body other than [] is then saved
 * through AdConfigStore.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import org.json.JSONObject
import tech.jalvalor.core_sdk.network.ApiClient

internal suspend fun fetchServerConfig(
    isAppOpenAd: Boolean,
    forceRefresh: Boolean,
    context: Context
) {
    try {
        val sessionData = AdCacheManager.sessionState
        val now = System.currentTimeMillis()

        // True only for app-open requests once the stored expiry time has passed. The value is
        // also sent as the last URL path segment.
        val cacheExpired = sessionData.cacheExpired <= now && isAppOpenAd
        val cooldownActive = sessionData.sessionExpired > System.currentTimeMillis()

        // Nothing to do while the config is still valid and the cooldown applies
        if (!cacheExpired && cooldownActive && !forceRefresh) return

        val adStatsList = AdStatsTracker.inHouseStats.content
        val adRecords = adStatsList.filter { it.impressions != 0 || it.clicks != 0 }
        val serializedData = adRecords.map { AdRecord(it.adUnitId, it.impressions, it.clicks) }

        val body = ConfigData(
            packageName = context.packageName.toString(),
            countryCode = AdCacheManager.countryCode.get(),
            sdkVersion = "1.2.3",
            data = serializedData
        )

        val jsonString = AdConfigStore.json.encodeToString(ConfigData.serializer(), body)

        val result = ApiClient.request(
            fullUrl = "https://api.example/user-module/getServerConfig/$cacheExpired",
            method = "POST",
            headers = mapOf("Content-Type" to "application/json", "Accept" to "application/json", "Connection" to "close", "requestId" to "sdk_request"),
            body = JSONObject(jsonString)
        )

        // A null reply returns here before the subtraction, so the counts stay in the stats and
        // are sent on the next call.
        val responseData = result.data as String? ?: return

        // Subtract the counts that were just reported
        val lookup = serializedData.associateBy { it.adUnitId }
        // Subtracting instead of zeroing keeps counts added during the request. If 5 impressions
        // were reported and the record now holds 7, it is left with 2.
        AdStatsTracker.inHouseStats.content.forEach { record ->
            lookup[record.adUnitId]?.let {
                record.impressions -= it.impressions
                record.clicks -= it.clicks
            }
        }
        val configPrefs = AdConfigStore(context)
        configPrefs.updateValues()
        // updateValues runs even for an empty reply. Only a nonempty body other than [] replaces
        // the stored data.
        if (responseData == "[]" || responseData.isEmpty()) return
        configPrefs.saveInHouseApiData(responseData)
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "IN_HOUSE_API_EXCEPTION")
    }
}
