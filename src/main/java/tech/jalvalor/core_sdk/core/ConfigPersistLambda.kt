/*
 * Writes the SDK's in-memory state into a DataStore MutablePreferences as JSON strings, one key
 * per piece of state, using AdConfigStore.json. The session and stats records are written every
 * time. In-house stats, frequency caps and pending bids are filtered or checked first, and their
 * key is removed rather than written when nothing is left. dataInfoKey is removed on every call,
 * so it never holds a value after this runs.
 */
package tech.jalvalor.core_sdk.core

import androidx.datastore.preferences.core.MutablePreferences
import java.util.concurrent.CopyOnWriteArrayList

internal class ConfigPersistLambda(private val encoder: MutablePreferences) {
    suspend fun invoke() {
        val json = AdConfigStore.json
        val timeString = json.encodeToString(TimedPayload.serializer(), AdCacheManager.session)
        encoder[AdConfigStore.userInfoKey] = timeString

        val stringSDK = json.encodeToString(TimestampedRecord.serializer(), AdStatsTracker.statsData)
        encoder[AdConfigStore.sdkDataKey] = stringSDK

        // Only entries with a non-zero counter are kept.
        val hStats = AdStatsTracker.inHouseStats
        val filtered = ArrayList<InHouseAdStats>()
        for (stats in hStats.content.backing) {
            if (stats.clicks != 0 || stats.impressions != 0) {
                filtered.add(stats)
            }
        }
        // copy swaps in a new copy-on-write list, so the stored value holds only the filtered
        // entries and the live inHouseStats object keeps all of its entries.
        val validStats = hStats.copy(CopyOnWriteList(CopyOnWriteArrayList(filtered)))
        if (validStats.content.backing.isEmpty()) {
            encoder.remove(AdConfigStore.serverDataKey)
        } else {
            val serverString = json.encodeToString(ContentWrapper.serializer(), validStats)
            encoder[AdConfigStore.serverDataKey] = serverString
        }

        if (FrequencyCapManager.frequencyCache.freqCaps.backing.isEmpty()) {
            encoder.remove(AdConfigStore.freqCapKey)
        } else {
            val freqString = json.encodeToString(FreqCapConfig.serializer(), FrequencyCapManager.frequencyCache)
            encoder[AdConfigStore.freqCapKey] = freqString
        }

        // Only enabled entries with a string payload are stored.
        val snapshot = MaxBidHelper.pendingAds.toList()
        val entries = ArrayList<CachedAdEntry>()
        for (bid in snapshot) {
            val entry = if (bid.enabled && bid.payload is String) {
                // Each bid field maps to one entry field: network to headline, adUnitId to body,
                // payload to iconUrl, price to score, timestamp to expiresAt and requestId to
                // adId.
                CachedAdEntry(
                    headline = bid.network,
                    body = bid.adUnitId,
                    iconUrl = bid.payload as String,
                    score = bid.price,
                    expiresAt = bid.timestamp,
                    adId = bid.requestId
                )
            } else {
                null
            }
            if (entry != null) {
                entries.add(entry)
            }
        }

        // An empty list removes the key rather than storing an empty batch, the same rule used for
        // the stats and frequency caps above.
        if (entries.isEmpty()) {
            encoder.remove(AdConfigStore.inAppSspKey)
        } else {
            val batch = AdBatch()
            batch.items.backing.addAll(entries)
            val wrapperString = json.encodeToString(AdBatch.serializer(), batch)
            encoder[AdConfigStore.inAppSspKey] = wrapperString
        }

        encoder.remove(AdConfigStore.dataInfoKey)
    }
}
