/*
 * Posts the app package, country and per-SSP request and impression counts to the server config
 * endpoint, then stores the reply. It posts when a refresh is due, or when the cached settings
 * have expired or an update is forced. Once a response arrives, the reported counts are subtracted
 * from the local stats, so counts added while the request was in flight stay for the next report.
 * Failures are reported to ErrorLogger and not rethrown.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import org.json.JSONObject
import tech.jalvalor.core_sdk.network.ApiClient

object ServerConfigFetcher {
    suspend fun fetch(allowRefresh: Boolean, forceUpdate: Boolean, context: Context) {
        try {
            val containersData = AppSettings.settings
            val willRefresh =
                containersData.refreshTime <= System.currentTimeMillis() && allowRefresh
            val willUpdate =
                containersData.expiryTime > System.currentTimeMillis() && !forceUpdate
            // Example: forceUpdate true makes willUpdate false, so the request is sent regardless
            // of expiry or refresh time.
            if (willRefresh || !willUpdate) {
                val sspSnapshotData =
                    DataStore2.sspStats.stats.items
                        .filter {
                            !(it.requestCount == 0 && it.impressionCount == 0)
                        }
                        .map {
                            StatsDelta(
                                it.sspName, it.requestCount, it.impressionCount
                            )
                        }
                val serverDecodedData =
                    RewardedInterstitialConfig(
                        context.packageName.toString(),
                        AppSettings.countryCode.get(),
                        "1.2.7",
                        sspSnapshotData,
                    )

                // willRefresh is appended to the path as true or false.
                val apiResponse =
                    ApiClient.request(
                        "https://api.adsdk.example/user-module/getServerConfig/$willRefresh",
                        "POST",
                        mapOf(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json",
                            "Connection" to "close",
                            "requestId" to "sdk_request",
                        ),
                        body = JSONObject(
                            ConfigRepository.json.encodeToString(
                                RewardedInterstitialConfig.serializer(), serverDecodedData
                            )
                        ),
                    )
                // A null or non-String reply returns before subtraction, so the same counts are
                // sent again next time.
                val response = apiResponse.data as String? ?: return

                // Subtract the counts that were just reported from the local stats.
                val deltas = sspSnapshotData.associateBy { it.sspName }
                // Subtracting, not zeroing, keeps any increments made since the snapshot.
                DataStore2.sspStats.stats.items.forEach { stats ->
                    deltas[stats.sspName]?.let { delta ->
                        stats.requestCount = stats.requestCount - delta.requestCount
                        stats.impressionCount = stats.impressionCount - delta.impressionCount
                    }
                }

                val cfg = ConfigRepository(context)
                // updateValues runs even when the reply is empty or "[]", which only skips saving
                // it.
                cfg.updateValues()
                if (response == "[]" || response.isEmpty()) return
                cfg.saveInHouseApiResponse(response)
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(), eventName = "IN_HOUSE_API_EXCEPTION"
            )
        }
    }
}
