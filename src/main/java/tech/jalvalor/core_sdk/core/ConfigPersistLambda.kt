package tech.jalvalor.core_sdk.core

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Saves timing, stats, caps and pending ads under their AdConfigStore keys. Empty collections go
 * through a different call, so no empty list is ever serialized.
 */
internal class ConfigPersistLambda(private val encoder: C.c_2) {
    suspend fun invoke() {
        val json = AdConfigStore.json
        val timeString = json.c(TimedValueSerializer, AdCacheManager.timeState)
        encoder.j(
            AdConfigStore.userInfoKey,
            timeString
        )

        val stringSDK = json.c(StatsSerializer, AdStatsTracker.statsData)
        encoder.j(
            AdConfigStore.sdkDataKey,
            stringSDK
        )

        // Only entries with a non-zero counter are kept.
        val hStats = AdStatsTracker.inHouseStats
        val filtered = ArrayList<AdLoader2>()
        for (o in hStats.content.backing) {
            val h = o as AdLoader2
            if (h.b != 0 || h.c != 0) {
                filtered.add(h)
            }
        }
        // copy builds a new object holding only the filtered entries; hStats itself is left
        // unchanged.
        val validStats = hStats.copy(CopyOnWriteList(CopyOnWriteArrayList(filtered)))
        if (validStats.content.backing.isEmpty()) {
            encoder.i(
                AdConfigStore.serverDataKey
            )
        } else {
            val serverString = json.c(ListWrapperSerializer, validStats)
            encoder.j(
                AdConfigStore.serverDataKey,
                serverString
            )
        }

        if (FrequencyCapManager.frequencyCache.freqCaps.backing.isEmpty()) {
            encoder.i(
                AdConfigStore.freqCapKey
            )
        } else {
            val freqString = json.c(SettingsEnvelopeSerializer, FrequencyCapManager.frequencyCache)
            encoder.j(
                AdConfigStore.freqCapKey,
                freqString
            )
        }

        // Only enabled entries with a string payload are stored.
        val snapshot = MaxBidHelper.pendingAds.toList()
        val entries = ArrayList<CachedAdEntry>()
        for (v in snapshot) {
            // The String check lets the later cast succeed; disabled entries and entries with
            // other payload types are dropped.
            val entry = if (v.enabled && v.payload is String) {
                CachedAdEntry(
                    a = v.network,
                    b = v.adUnitId,
                    c = v.payload as String,
                    d = v.price,
                    e = v.timestamp,
                    f = v.requestId
                )
            } else {
                null
            }
            if (entry != null) {
                entries.add(entry)
            }
        }

        if (entries.isEmpty()) {
            encoder.i(
                AdConfigStore.inAppSspKey
            )
        } else {
            val batch = AdBatch()
            batch.items.backing.addAll(entries)
            val wrapperString = json.c(BidWrapperSerializer, batch)
            encoder.j(
                AdConfigStore.inAppSspKey,
                wrapperString
            )
        }

        // dataInfoKey always gets the same call at the end, whatever was written before.
        encoder.i(
            AdConfigStore.dataInfoKey
        )
    }
}
