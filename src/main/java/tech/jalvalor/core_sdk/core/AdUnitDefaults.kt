/*
 * Builds the SDK's fallback ad setup: a fresh AdConfig whose unit list b holds one AdUnitInfo per
 * AdFormat2 variant, each with a display name d and a placeholder path c. The SSP list d of the
 * config and the list h of every unit are filled from Defaults.primaryList(), so the config has a
 * full structure even with no server data. A small helper also draws random 10-character
 * alphanumeric strings.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

internal object AdUnitDefaults {
    private val Context.dataStore by AdConfigStore.dataStoreDelegate

    /**
     * Draws 10 characters independently and with replacement from a 62-character pool using the
     * default Random, so any of 62^10 strings can come back and repeats are possible.
     */
    fun randomAlphanumeric(): String {
        // Joining the three ranges gives 26 + 26 + 10 = 62 characters.
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        return (1..10)
            .map { chars.toList().random(Random) }
            .joinToString("")
    }

    /**
     * Each call builds new objects, so callers can change the returned config without touching
     * later defaults. Formats that take arguments are built with 0 or "" only to read their
     * adUnitId. Some paths repeat across units: banner, leaderboard, unified and
     * leaderboard-unified all use the BAN_0050_0320_1 path. The onEach lambda runs once per unit,
     * so each unit's h wraps its own list from a separate primaryList() call.
     */
    fun createDefaultConfig(): AdConfig = AdConfig(b = CopyOnWriteList(CopyOnWriteArrayList(listOf<AdUnitInfo>(
        AdUnitInfo(
            a = AdFormat2.AO.adUnitId,
            d = "DefaultAppOpen",
            c = "/YOUR_NETWORK_CODE/default/APO_9999_9999_1",
        ),
        AdUnitInfo(
            a = AdFormat2.I.adUnitId,
            d = "DefaultInterstitial",
            c = "/YOUR_NETWORK_CODE/default/INT_9999_9999_1",
        ),
        AdUnitInfo(
            a = AdFormat2.R.adUnitId,
            d = "DefaultRewardedVideo",
            c = "/YOUR_NETWORK_CODE/default/RWD_9999_9999_1",
        ),
        AdUnitInfo(
            a = AdFormat2.RI.adUnitId,
            d = "DefaultRewardedInterstitial",
            c = "/YOUR_NETWORK_CODE/default/RWI_9999_9999_1",
        ),
        AdUnitInfo(
            a = AdFormat2.N.adUnitId,
            d = "DefaultNative",
            c = "/YOUR_NETWORK_CODE/default/NAT_0001_0001_1",
        ),
        AdUnitInfo(
            a = AdFormat2.B().adUnitId,
            d = "DefaultBanner",
            c = "/YOUR_NETWORK_CODE/default/BAN_0050_0320_1",
        ),
        AdUnitInfo(
            a = AdFormat2.LB().adUnitId,
            d = "DefaultLargeBanner",
            c = "/YOUR_NETWORK_CODE/default/BAN_0100_0320_1",
        ),
        AdUnitInfo(
            a = AdFormat2.RB.adUnitId,
            d = "DefaultRectangleBanner",
            c = "/YOUR_NETWORK_CODE/default/BAN_0250_0300_1",
        ),
        AdUnitInfo(
            a = AdFormat2.LeB.adUnitId,
            d = "DefaultLeaderboard",
            c = "/YOUR_NETWORK_CODE/default/BAN_0050_0320_1",
        ),
        AdUnitInfo(
            a = AdFormat2.AB(0, "").adUnitId,
            d = "DefaultAdaptiveBanner",
            c = "/YOUR_NETWORK_CODE/default/ADP_0001_0001_1",
        ),
        AdUnitInfo(
            a = AdFormat2.CB(0, 0).adUnitId,
            d = "DefaultCustomBanner",
            c = "/YOUR_NETWORK_CODE/default/CUS_0001_0001_1",
        ),
        AdUnitInfo(
            a = AdFormat2.U().adUnitId,
            d = "DefaultUnified",
            c = "/YOUR_NETWORK_CODE/default/BAN_0050_0320_1",
        ),
        AdUnitInfo(
            a = AdFormat2.LU().adUnitId,
            d = "DefaultLargeUnified",
            c = "/YOUR_NETWORK_CODE/default/BAN_0100_0320_1",
        ),
        AdUnitInfo(
            a = AdFormat2.RU.adUnitId,
            d = "DefaultRectangleUnified",
            c = "/YOUR_NETWORK_CODE/default/BAN_0250_0300_1",
        ),
        AdUnitInfo(
            a = AdFormat2.LeU.adUnitId,
            d = "DefaultLeaderboardUnified",
            c = "/YOUR_NETWORK_CODE/default/BAN_0050_0320_1",
        ),
        AdUnitInfo(
            a = AdFormat2.AU(0, "").adUnitId,
            d = "DefaultAdaptiveUnified",
            c = "/YOUR_NETWORK_CODE/default/ADP_0001_0001_1",
        ),
        AdUnitInfo(
            a = AdFormat2.CU(0, 0).adUnitId,
            d = "DefaultCustomUnified",
            c = "/YOUR_NETWORK_CODE/default/CUS_0001_0001_1",
        ),
    // As for a server config that names no SSPs, the config and each unit take the SDK's own list.
    ).onEach { it.h = CopyOnWriteList(CopyOnWriteArrayList(Defaults.primaryList())) })),
        d = CopyOnWriteList(CopyOnWriteArrayList(Defaults.primaryList())))
}
