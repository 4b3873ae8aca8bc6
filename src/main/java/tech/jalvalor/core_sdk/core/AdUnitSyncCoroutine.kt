/*
 * Sends accumulated ad statistics to a backend once a configured interval has passed since the
 * last recorded sync. syncAdUnits reads the shared statsData from AdStatsTracker and the config
 * from AdCacheManager, then builds unit-level and creative-level records from every day group
 * except the one named with today's UTC date. It posts them in packets of ten, all unit packets
 * first and then all creative packets. After each accepted packet it stamps the shared timestamp,
 * sets synced flags on the matching in-memory entries and calls updateValues on the store.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import kotlinx.serialization.encodeToString
import org.json.JSONObject
import tech.jalvalor.core_sdk.network.ApiClient

/**
 * The whole body runs inside one try that discards any Throwable, so an exception in any packet
 * stops every later packet without telling the caller. Flags already set for earlier packets stay
 * set.
 */
internal suspend fun syncAdUnits(appContext: Context, repository: AdConfigStore) {
    try {

        val now = System.currentTimeMillis()
        // The sync runs only when strictly more than syncIntervalMillis has passed. For example,
        // with an interval of 3,600,000 and a timestamp 4,000,000 ms old it runs, but at exactly
        // 3,600,000 it does not. Because a successful packet resets the timestamp, a completed
        // sync also holds off the next one.
        if (now - AdStatsTracker.statsData.timestamp > AdCacheManager.config.syncIntervalMillis) {

            // Groups whose name equals this date string are skipped in both record lists. Their
            // entries stay unsynced and can be sent on a later run once the date has changed.
            val todayUtc = AdCacheManager.currentDateUtc()
            // When collecting the ad id is turned off, every record carries an empty string in its
            // ad-id field instead.
            val adId = if (AdCacheManager.config.collectAdId)
                appContext.getAdId()
            else
                ""

            // --- AdUnit records (excluding today) ---
            val dataToSyncNonPersonalized =
                AdStatsTracker.statsData.payload
                    .filter { it.name != todayUtc }
                    .flatMap { tf ->
                        tf.payload
                            .filter { !it.synced }
                            .map { p ->
                                AdUnitRecord(
                                    appContext.packageName.toString(),
                                    "1.2.3",
                                    AdStatsTracker.statsData.identifier,
                                    AdCacheManager.config.sdkKey,
                                    CrackleAdManager.lastSspName,
                                    adId,
                                    tf.name,
                                    p.name,
                                    p.limits.totalTime.toString(),
                                    p.limits.count.toString(),
                                    p.limits.maxTime.toString(),
                                    p.limits.minTime.toString(),
                                    p.startWindow.requests.toString(),
                                    p.startWindow.loads.toString(),
                                    p.startWindow.impressions.toString(),
                                    p.endWindow.requests.toString(),
                                    p.endWindow.loads.toString(),
                                    p.endWindow.impressions.toString(),
                                    p.ratio.toString(),
                                    p.delayMillis.toString()
                                )
                            }
                    }

            // --- AdCreative records (excluding today) ---
            val dataToSyncCreative =
                AdStatsTracker.statsData.payload
                    .filter { it.name != todayUtc }
                    .flatMap { tf ->
                        tf.payload.flatMap { p ->
                            p.options
                                .filter { !it.synced }
                                .map { o ->
                                    AdCreativeRecord(
                                        packageName = appContext.packageName.toString(),
                                        sdkVersion = "1.2.3",
                                        sessionId = AdStatsTracker.statsData.identifier,
                                        appKey = AdCacheManager.config.sdkKey,
                                        ssp = CrackleAdManager.lastSspName,
                                        gaid = adId,
                                        groupName = tf.name,
                                        unitName = p.name,
                                        creativeName = o.name,
                                        creativeLimits24h = o.loadTimeStats.totalTime.toString(),
                                        creativeLimits1d = o.loadTimeStats.count.toString(),
                                        creativeLimits7d = o.loadTimeStats.maxTime.toString(),
                                        creativeLimits30d = o.loadTimeStats.minTime.toString(),
                                        eImps = o.failedLoadTimeStats.totalTime.toString(),
                                        eClicks = o.failedLoadTimeStats.count.toString(),
                                        eCloses = o.failedLoadTimeStats.maxTime.toString(),
                                        eVideoCompletion = o.failedLoadTimeStats.minTime.toString(),
                                        impRatio = o.counts.requests.toString(),
                                        clickRatio = o.counts.loads.toString(),
                                        closeRatio = o.counts.impressions.toString(),
                                        pAwesome = o.biddedCounts.requests.toString(),
                                        pMeh = o.biddedCounts.loads.toString(),
                                        pSkip = o.biddedCounts.impressions.toString(),
                                        cModel = o.revenue.toString(),
                                        pModel = o.revenueCount.toString()
                                    )
                                }
                        }
                    }

            // --- Sync AdUnit records ---
            if (dataToSyncNonPersonalized.isNotEmpty()) {
                // With 23 pending unit records, chunked(10) yields packets of 10, 10 and 3, each
                // sent as its own request in order.
                dataToSyncNonPersonalized.chunked(10).forEach { packet ->

                    val payload = BatchPayload(
                        items = packet,
                        tags = emptyList()
                    )

                    // The same fixed headers go with every packet; nothing in them depends on the
                    // packet.
                    val headers = mapOf(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "Connection" to "close",
                        "requestId" to "sdk_request"
                    )

                    // A packet counts as accepted only by a non-null data field on the response.
                    // No other status is checked here.
                    val response = ApiClient.request(
                        fullUrl = "https://hb.sdk-backend.example/user-module/v2/saveSDKAdUnitData",
                        method = "POST",
                        headers = headers,
                        body = JSONObject(
                            AdConfigStore.json.encodeToString(BatchPayload.serializer(), payload)
                        )
                    )

                    // If data is null, nothing is marked and the loop moves on to the next packet.
                    // The unmarked records are rebuilt and sent again the next time the interval
                    // check passes.
                    if (response.data != null) {
                        // The timestamp is refreshed after each accepted packet, not once per run,
                        // so even a partly accepted run delays the next one.
                        AdStatsTracker.statsData.timestamp = System.currentTimeMillis()

                        // only the records in the sent packet are marked as synced
                        packet.forEach { record ->
                            val tf =
                                AdStatsTracker.statsData.payload
                                    .firstOrNull { it.name == record.g }

                            // Entries are matched by name, and firstOrNull picks only the first
                            // match. If two entries share a name, only that first one is flagged,
                            // and a missing group or unit is skipped without error.
                            val target =
                                tf?.payload?.firstOrNull { it.name == record.h }

                            // Only the unit flag changes here. Creative flags are left alone, so
                            // creatives of this unit are still collected and sent separately.
                            target?.synced = true
                        }

                        // This call happens once per accepted packet, after its flags are set, so
                        // every flag change made so far is visible to the store before the next
                        // request.
                        repository.updateValues()
                    }
                }
            }

            // --- Sync Creative records ---
            if (dataToSyncCreative.isNotEmpty()) {
                // Creative flags are independent of unit flags, so creatives are collected even
                // when their unit is already synced. items stays empty, so this endpoint takes either
                // list.
                dataToSyncCreative.chunked(10).forEach { packet ->

                    val payload = BatchPayload(
                        items = emptyList(),
                        tags = packet
                    )

                    val headers = mapOf(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "Connection" to "close",
                        "requestId" to "sdk_request"
                    )

                    val response = ApiClient.request(
                        fullUrl = "https://hb.sdk-backend.example/user-module/v2/saveSDKAdUnitData",
                        method = "POST",
                        headers = headers,
                        body = JSONObject(
                            AdConfigStore.json.encodeToString(BatchPayload.serializer(), payload)
                        )
                    )

                    // Same acceptance rule as for unit packets: a null data field leaves these
                    // creatives unsynced for a later run.
                    if (response.data != null) {
                        // This stamps the shared timestamp again, independent of whether any unit
                        // packet succeeded earlier in the same run.
                        AdStatsTracker.statsData.timestamp = System.currentTimeMillis()

                        // only the records in the sent packet are marked as synced
                        packet.forEach { record ->
                            val tf =
                                AdStatsTracker.statsData.payload
                                    .firstOrNull { it.name == record.groupName }

                            // The creative is found by walking down group name, then unit name,
                            // then creative name. A miss at any level leaves the flag untouched.
                            val target =
                                tf?.payload?.firstOrNull { it.name == record.unitName }

                            val targetCreative =
                                target?.options?.firstOrNull { it.name == record.creativeName }

                            // Only the creative flag is set. The parent unit's synced flag is
                            // neither read nor changed here.
                            targetCreative?.synced = true
                        }

                        // The store is updated per accepted creative packet, just as it is in the
                        // unit loop.
                        repository.updateValues()
                    }
                }
            }
        }
    } catch (_: Throwable) { /* swallow */ }
}
