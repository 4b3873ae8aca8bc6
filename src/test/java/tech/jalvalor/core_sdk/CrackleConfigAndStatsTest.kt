/*
 * Checks, under Robolectric, three pieces of SDK state. A config written straight into the
 * preferences DataStore under AdConfigStore's key is decoded back by AdConfigStore, and an unknown
 * unit id resolves through AdCacheManager to the first unit of its format. AdStatsTracker adds
 * revenue to a day, unit and SSP entry only once a request has created that entry. AdCacheManager
 * and AdStatsTracker are process-wide objects, so entries are looked up by name rather than by
 * position.
 */
package tech.jalvalor.core_sdk

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdConfig
import tech.jalvalor.core_sdk.core.AdConfigStore
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.ConfigLoader
import tech.jalvalor.core_sdk.core.ServerInfo

/** The config and stats that the SDK start (job 1) rests on: the kept config, the ad-unit lookup and the daily stats. */
@RunWith(RobolectricTestRunner::class)
class CrackleConfigAndStatsTest {
    @Test
    fun storedConfigIsReadBackAndUnitsFallBackToTheirFormat() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // The store is created before anything is written, so the first getAdUnits reads an empty
        // store and must return the defaults.
        val store = AdConfigStore(context)
        // Nothing stored: the defaults, one unit per format.
        assertEquals("DefaultInterstitial", store.getAdUnits().adUnits.first { it.format == "Interstitial" }.name)

        val kept = AdConfig(c = 7_200_000L, j = "1", u = 0.5)
        // The config is written through ConfigLoader's DataStore with AdConfigStore's key and json
        // instance, so the read below passes only if both classes share that store and encoding.
        ConfigLoader().dataStore(context).edit {
            it[AdConfigStore.adUnitsKey] = AdConfigStore.json.encodeToString(AdConfig.serializer(), kept)
        }
        // The store is read again after the edit, so getAdUnits must read the current store and
        // not a copy taken when the store was built.
        val read = store.getAdUnits()
        assertEquals(0.5, read.appVolume, 0.0)
        assertEquals("1", read.contentUrlSetting)
        assertEquals(7_200_000L, read.cacheSetting)

        // An unknown id takes the first unit of its format (AdCacheManager starts with the defaults).
        assertEquals(
            "/YOUR_NETWORK_CODE/default/RWD_9999_9999_1",
            AdCacheManager.getAdUnitInfo("unknown", AdFormat2.R).gamUnitId
        )
    }

    @Test
    fun statsCountOnlyUnitsAndSspsAlreadyRequested() {
        // Today's entry is found by the date string from AdCacheManager.currentDateUtc().
        val today = AdCacheManager.currentDateUtc()
        // This revenue arrives before any request for the unit, so no day entry is made for it and
        // the revenue is dropped.
        AdStatsTracker.addRevenue(1.0, "unit-a", "3")
        assertNull(AdStatsTracker.statsData.payload.find { it.name == today })

        AdStatsTracker.addRequest("unit-a")
        // With true, the SSP request shows up in biddedCounts, as asserted below.
        AdStatsTracker.addSspRequest("unit-a", "3", true)
        AdStatsTracker.addRevenue(0.25, "unit-a", "3")
        // SSP "9" was never requested, so its 0.5 still adds to the unit (0.25 + 0.5 = 0.75) but
        // gets no SSP entry, and sspStats keeps one entry.
        AdStatsTracker.addRevenue(0.5, "unit-a", "9")
        val unit = AdStatsTracker.statsData.payload.first { it.name == today }.payload.first { it.name == "unit-a" }
        assertEquals(1L, unit.counts.requests)
        assertEquals(0.75, unit.revenue, 1e-9)
        val ssp = unit.sspStats.first { it.name == "3" }
        assertEquals(1L, ssp.biddedCounts.requests)
        assertEquals(0.25, ssp.revenue, 1e-9)
        assertEquals(1, unit.sspStats.size)
    }

    @Test
    fun inHouseClickCountsWhileTheInHouseDataIsFresh() {
        // As saveInHouseApiData leaves it: the in-house data is due again in 24 hours.
        AdCacheManager.sessionState = ServerInfo(cacheExpired = System.currentTimeMillis() + 86_400_000L)
        // The session's cache expiry is still in the future, so the click is recorded as one click
        // under the ad's id.
        AdStatsTracker.addInHouseClick(AdCallback(a = "house-1"), RuntimeEnvironment.getApplication())
        assertEquals(1, AdStatsTracker.inHouseStats.content.first { it.id == "house-1" }.clicks)
    }
}
