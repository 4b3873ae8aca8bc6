package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import org.json.JSONObject
import tech.jalvalor.core_sdk.network.ApiClient

/**
 * Uploads stats for past UTC days that are not yet flagged synced. Any Throwable stops the whole
 * sync silently, so packets after the failing one are not sent on this call.
 */
internal suspend fun syncAdUnits(appContext: Context, repository: AdConfigStore) {
    try {

        val now = System.currentTimeMillis()
        // The strict ">" means that with an interval of 3_600_000, a gap of exactly one hour is
        // skipped and one hour plus 1 ms runs. lastSyncMillis only moves on a successful response,
        // so failed attempts are retried on the next call.
        if (now - AdStatsTracker.statsData.lastSyncMillis > AdCacheManager.config.syncIntervalMillis) {

            // Today's bucket is left out, and records are grouped by UTC day name compared against
            // this value.
            val todayUtc = AdCacheManager.getTodayUtc()
            // The ad id lookup is skipped when collectAdId is false.
            val adId = if (AdCacheManager.config.collectAdId)
                AdUtils.getAdId(appContext)
            else
                ""

            // --- AdUnit records (excluding today) ---
            val dataToSyncNonPersonalized =
                AdStatsTracker.statsData.payloads.items
                    .filter { it.name != todayUtc }
                    .flatMap { tf ->
                        tf.payload.items
                            .filter { !it.synced }
                            .map { p ->
                                AdUnitRecord(
                                    packageName = appContext.packageName.toString(),
                                    sdkVersion = "1.2.3",
                                    sessionId = AdStatsTracker.statsData.sessionId,
                                    appKey = AdCacheManager.config.appKey,
                                    ssp = CrackleAdManager.lastSspName,
                                    gaid = adId,
                                    groupName = tf.name,
                                    unitName = p.name,
                                    limits24Hour = p.limits.hours24.toString(),
                                    dayLimit = p.limits.day.toString(),
                                    weekLimit = p.limits.week.toString(),
                                    monthLimit = p.limits.month.toString(),
                                    startImp = p.startWindow.impressions.toString(),
                                    startClick = p.startWindow.clicks.toString(),
                                    startVideoCompletion = p.startWindow.videoCompletions.toString(),
                                    endImp = p.endWindow.impressions.toString(),
                                    endClick = p.endWindow.clicks.toString(),
                                    endVideoCompletion = p.endWindow.videoCompletions.toString(),
                                    cModel = p.ratio.toString(),
                                    delayMillis = p.delayMillis.toString()
                                )
                            }
                    }

            // --- AdCreative records (excluding today) ---
            val dataToSyncCreative =
                AdStatsTracker.statsData.payloads.items
                    .filter { it.name != todayUtc }
                    .flatMap { tf ->
                        tf.payload.items.flatMap { p ->
                            p.options.items
                                .filter { !it.synced }
                                .map { o ->
                                    AdCreativeRecord(
                                        packageName = appContext.packageName.toString(),
                                        sdkVersion = "1.2.3",
                                        sessionId = AdStatsTracker.statsData.sessionId,
                                        appKey = AdCacheManager.config.appKey,
                                        ssp = CrackleAdManager.lastSspName,
                                        gaid = adId,
                                        groupName = tf.name,
                                        unitName = p.name,
                                        creativeName = o.name,
                                        creativeLimits24h = o.limits.hours24.toString(),
                                        creativeLimits1d = o.limits.day.toString(),
                                        creativeLimits7d = o.limits.week.toString(),
                                        creativeLimits30d = o.limits.month.toString(),
                                        eImps = o.events.impressions.toString(),
                                        eClicks = o.events.clicks.toString(),
                                        eCloses = o.events.closes.toString(),
                                        eVideoCompletion = o.events.videoCompletions.toString(),
                                        impRatio = o.ratios.impressions.toString(),
                                        clickRatio = o.ratios.clicks.toString(),
                                        closeRatio = o.ratios.closes.toString(),
                                        pAwesome = o.feedback.awesome.toString(),
                                        pMeh = o.feedback.meh.toString(),
                                        pSkip = o.feedback.skip.toString(),
                                        cModel = o.cModel.toString(),
                                        pModel = o.pModel.toString()
                                    )
                                }
                        }
                    }

            // --- Sync AdUnit records ---
            if (dataToSyncNonPersonalized.isNotEmpty()) {
                // Sends at most 10 records per request, one after another. For example, 23 records
                // go out as requests of 10, 10 and 3.
                dataToSyncNonPersonalized.chunked(10).forEach { packet ->

                    val payload = BatchPayload(
                        nm = packet,
                        ads = emptyList()
                    )

                    val headers = mapOf(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "Connection" to "close",
                        "requestId" to "sdk_request"
                    )

                    // The payload is encoded to a string and parsed back into a JSONObject. An
                    // encode or parse exception ends the sync through the outer catch.
                    val response = ApiClient.request(
                        url = "https://hb.sdk-backend.example/user-module/v2/saveSDKAdUnitData",
                        method = "POST",
                        headers = headers,
                        body = JSONObject(
                            AdConfigStore.json.encodeToString(PairListSerializer, payload)
                        )
                    )

                    // A null data field counts as failure. Nothing is flagged, lastSyncMillis is
                    // unchanged, and the next packet is still attempted.
                    if (response.data != null) {
                        AdStatsTracker.statsData.lastSyncMillis = System.currentTimeMillis()

                        // every pending record is marked as synced, not only the sent packet
                        dataToSyncNonPersonalized.forEach { record ->
                            val tf =
                                AdStatsTracker.statsData.payloads.items
                                    .firstOrNull { it.name == record.groupName }

                            // Lookups take the first name match, so with duplicate group or unit
                            // names only the first entry gets flagged.
                            val target =
                                tf?.payload?.items?.firstOrNull { it.name == record.unitName }

                            // Sets the flag on the live stats object, which updateValues then
                            // stores.
                            target?.synced = true
                        }

                        // Persists the flags after every successful packet, so they are not lost
                        // if a later packet throws.
                        repository.updateValues()
                    }
                }
            }

            // --- Sync Creative records ---
            if (dataToSyncCreative.isNotEmpty()) {
                // Creative flags are independent of unit flags, so creatives are collected even
                // when their unit is already synced. nm stays empty, so this endpoint takes either
                // list.
                dataToSyncCreative.chunked(10).forEach { packet ->

                    val payload = BatchPayload(
                        nm = emptyList(),
                        ads = packet
                    )

                    val headers = mapOf(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "Connection" to "close",
                        "requestId" to "sdk_request"
                    )

                    val response = ApiClient.request(
                        url = "https://hb.sdk-backend.example/user-module/v2/saveSDKAdUnitData",
                        method = "POST",
                        headers = headers,
                        body = JSONObject(
                            AdConfigStore.json.encodeToString(PairListSerializer, payload)
                        )
                    )

                    if (response.data != null) {
                        AdStatsTracker.statsData.lastSyncMillis = System.currentTimeMillis()

                        // every pending record is marked as synced, not only the sent packet
                        dataToSyncCreative.forEach { record ->
                            val tf =
                                AdStatsTracker.statsData.payloads.items
                                    .firstOrNull { it.name == record.groupName }

                            val target =
                                tf?.payload?.items?.firstOrNull { it.name == record.unitName }

                            // A creative is matched by group, unit and creative name in turn. A
                            // miss at any level leaves nothing flagged.
                            val targetCreative =
                                target?.options?.items?.firstOrNull { it.name == record.creativeName }

                            targetCreative?.synced = true
                        }

                        repository.updateValues()
                    }
                }
            }
        }
    } catch (_: Throwable) { /* swallow */ }
}
