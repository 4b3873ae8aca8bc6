/*
 * Writes the SDK's in-memory state into key-value storage through the collector scope's set and
 * remove calls. The state covers session info, frequency-cap config, per-SSP counters, the ad unit
 * config and reusable queued bids. Each piece is JSON-encoded with ConfigRepository.json. Sections
 * with nothing to keep are removed, not stored empty, so each key present holds non-empty state.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.CopyOnWriteArrayList

object SdkStateUpdater {

    /**
     * As an extension on StateCollectorScope, this runs only with a collector scope as receiver,
     * which supplies set and remove.
     */
    suspend fun SdkStateCollector.StateCollectorScope.update() {
        set(
            key = ConfigRepository.userInfoKey, value = ConfigRepository.json.encodeToString(
                SessionData.serializer(),
                AppSettings.sessionInfo
            )
        )
        set(
            key = ConfigRepository.freqCapKey, value = ConfigRepository.json.encodeToString(
                FreqCapConfig.serializer(),
                DataStore2.freqCapConfig
            )
        )

        // Only SSPs with non-zero counters are persisted.
        val sspStats = DataStore2.sspStats
            .let {
                // The filter builds a new list, so DataStore2's own stats still keep their zero
                // entries.
                it.copy(
                    stats = SspList(
                        CopyOnWriteArrayList(
                            DataStore2.sspStats.stats.items
                                .filter { !(it.requestCount == 0 && it.impressionCount == 0) }
                        )
                    )
                )
            }
        if (sspStats.stats.items.isEmpty()) {
            remove(ConfigRepository.serverDataKey)
        } else {
            set(
                key = ConfigRepository.serverDataKey,
                value = ConfigRepository.json.encodeToString(
                    SspStatsHolder.serializer(),
                    sspStats
                )
            )
        }

        if (DataHolder.adUnitConfig.adUnits.items.isEmpty()) {
            remove(ConfigRepository.inAppSspKey)
        } else {
            set(
                key = ConfigRepository.inAppSspKey, value = ConfigRepository.json.encodeToString(
                    AdUnitConfig.serializer(),
                    DataHolder.adUnitConfig
                )
            )
        }

        // The concurrent queue is snapshotted first; only reusable bids whose ad is a String are
        // kept, since nativeAdId is stored as text.
        val priceGroups = MaxBidManager.bidQueue.toList()
            .filter { it.isReusable && it.ad is String }
            .map {
                PriceGroup(
                    ssp = it.sspName,
                    createdAtTime = it.createdAtTime,
                    nativeAdId = it.ad as String,
                    floorPrice = it.price,
                    impressionId = it.impressionId,
                    adType = it.adType
                )
            }
        if (priceGroups.isEmpty()) {
            remove(key = ConfigRepository.adUnitsKey)
        } else {
            set(
                key = ConfigRepository.adUnitsKey, value = ConfigRepository.json.encodeToString(
                    StateHolder.serializer(),
                    StateHolder()
                        .apply {
                            bids.items.addAll(priceGroups)
                        })
            )
        }
        // dataKey is cleared on every update.
        remove(key = ConfigRepository.dataKey)
    }

}
