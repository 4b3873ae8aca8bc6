/*
 * Keeps a set of blocked creative IDs in memory, ordered by BlockedAd.comparator, with entries
 * expiring after blockExpiryMillis and the count capped at maxBlockedAds. The set is saved to
 * default shared preferences as a JSON list. initialize restores saved entries once and merges
 * them in. The public mutators lock this object, change the set, and then call persistAsync, which
 * copies the set under the same lock before encoding it.
 */
package ads.util

import android.content.Context
import ads.config.JsonConfig
import ads.config.ScopeHolder
import ads.config.SdkConfigManager
import androidx.core.content.edit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.SortedSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal object BlockedAds {
    private const val PREF_BLOCKED_ADS = "opera.ads.sdk.blocked_ads"

    /**
     * Runs at most one task at a time on the IO pool, so decoding in initialize and encoding in
     * persistAsync never overlap.
     */
    private val dispatcher: CoroutineDispatcher by lazy { Dispatchers.IO.limitedParallelism(1) }
    private val initialized: AtomicBoolean = AtomicBoolean()
    private val json: Json get() = JsonConfig.json()
    private val blockedAds: SortedSet<BlockedAd> = sortedSetOf(BlockedAd.comparator)

    private fun load(context: Context) = context.defaultPrefs.getString(PREF_BLOCKED_ADS, null)

    private fun persist(context: Context, dataJson: String?) = context.defaultPrefs.edit { putString(PREF_BLOCKED_ADS, dataJson) }

    suspend fun initialize(context: Context) {
        val appContext = context.applicationContext
        withContext(Dispatchers.Default) {
            // Only the first call restores anything, and later calls return at once even if that
            // first restore failed.
            if (initialized.compareAndSet(false, true)) {
                withContext(dispatcher) {
                    runCatching {
                        // A read or decode exception turns into a failed Result, so getOrNull
                        // below gives null and nothing is restored.
                        load(appContext)?.let { rawJson -> json.decodeFromString<List<BlockedAd>>(rawJson) }
                    }.map { restored ->
                        restored?.toMutableList()?.let { ads: MutableList<BlockedAd> ->
                            val currentTime = System.currentTimeMillis()
                            val expiredTime = currentTime - SdkConfigManager.sdkConfig.blockExpiryMillis
                            // Drop entries that have expired or carry a timestamp from the future
                            ads.removeAll { it.timestamp <= expiredTime || it.timestamp > currentTime }
                            // Sorting lets takeLast keep the final entries in comparator order;
                            // for example, with a cap of 3 and 5 restored entries, the last 3 are
                            // kept.
                            ads.sortWith(BlockedAd.comparator)
                            ads
                        }
                    }
                }.getOrNull()?.let { restoredAds ->
                    blockedAds.isEmpty()
                    // This merges into rather than replaces the set, which may already hold
                    // entries from blockCreative calls made before restoring finished; addAll
                    // returns true only when the set changed.
                    if (synchronized(BlockedAds) { blockedAds.addAll(restoredAds.takeLast(SdkConfigManager.sdkConfig.maxBlockedAds)) }) {
                        persistAsync(appContext)
                    }
                }
            }
        }
    }

    @Synchronized
    fun blockCreative(context: Context, creativeId: String) {
        // Blank or whitespace-only IDs are ignored, and the trimmed ID is the one used for
        // matching and storing.
        val cleanId = creativeId.trim().takeIf(String::isNotEmpty) ?: return
        removeExpired(context, notify = false)
        // Blocking an ID again replaces its old entry, so the entry gets a fresh timestamp.
        blockedAds.removeAll { it.creativeId == cleanId }
        // Evicts from the front of the sort order until one slot is free below the cap.
        while (blockedAds.size >= SdkConfigManager.sdkConfig.maxBlockedAds) {
            blockedAds.remove(blockedAds.first())
        }
        blockedAds += BlockedAd(cleanId, System.currentTimeMillis())
        persistAsync(context)
    }

    @Synchronized
    fun removeExpired(context: Context, notify: Boolean) {
        val expiration = System.currentTimeMillis() - SdkConfigManager.sdkConfig.blockExpiryMillis

        // Persists only if something was removed and notify is set; blockCreative passes false
        // because it persists afterwards anyway.
        if (blockedAds.removeAll { it.timestamp <= expiration } && notify) {
            persistAsync(context)
        }
    }

    @Synchronized
    fun listBlockedCreatives(context: Context): List<String> {
        removeExpired(context, notify = true)
        // LinkedHashSet keeps the set's order and drops repeated IDs.
        return LinkedHashSet<String>().apply {
            blockedAds.forEach { add(it.creativeId) }
        }.toList()
    }

    // An empty set is stored as null
    private fun persistAsync(context: Context) {
        val appContext = context.applicationContext
        ScopeHolder.defaultScope.launch {
            // Copying under the lock keeps later changes out of the encode.
            val adsList = synchronized(BlockedAds) { blockedAds.takeIf(Collection<BlockedAd>::isNotEmpty)?.toList() }
            val rawData = withContext(dispatcher) {
                // A failed encode also gives null, so the stored value is overwritten with null.
                runCatching { adsList?.let { json.encodeToString<List<BlockedAd>>(it) } }
            }.getOrNull()
            persist(appContext, rawData)
        }
    }
}
