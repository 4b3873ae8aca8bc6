package tech.jalvalor.core_sdk.core

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

/**
 * Holds the fallback ad configuration, with one unit per ad format, and a random ID helper.
 */
internal object AdUnitDefaults {
    /**
     * Takes its store from ConfigRepository's delegate instead of declaring a second one.
     */
    private val Context.dataStore by ConfigRepository.dataStoreDelegate

    fun randomAlphanumeric(): String {
        // 26 lowercase + 26 uppercase + 10 digits gives a pool of 62 characters.
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // Ten independent draws give 62^10, about 8.4 × 10^17 possible strings. Kotlin's default
        // Random is a general-purpose generator, not a cryptographic one.
        return (1..10)
            .map { chars.toList().random(Random) }
            .joinToString("")
    }

    /**
     * Builds a new list on every call, so changes to one returned config never reach another.
     * CopyOnWriteArrayList lets readers iterate while another thread adds or removes units.
     * Formats that take arguments are built with zeros or empty strings only to read their
     * adUnitId. Several units share the same gamUnitId.
     */
    fun createDefaultConfig(): AdConfig = AdConfig(unitNameList = SspNameList(units = CopyOnWriteArrayList(listOf<AdUnitInfo>(
        AdUnitInfo(
            adUnitId = AdFormat2.AO.adUnitId,
            adUnitName = "DefaultAppOpen",
            gamUnitId = "/YOUR_NETWORK_CODE/default/APO_9999_9999_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.I.adUnitId,
            adUnitName = "DefaultInterstitial",
            gamUnitId = "/YOUR_NETWORK_CODE/default/INT_9999_9999_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.R.adUnitId,
            adUnitName = "DefaultRewardedVideo",
            gamUnitId = "/YOUR_NETWORK_CODE/default/RWD_9999_9999_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.RI.adUnitId,
            adUnitName = "DefaultRewardedInterstitial",
            gamUnitId = "/YOUR_NETWORK_CODE/default/RWI_9999_9999_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.N.adUnitId,
            adUnitName = "DefaultNative",
            gamUnitId = "/YOUR_NETWORK_CODE/default/NAT_0001_0001_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.B().adUnitId,
            adUnitName = "DefaultBanner",
            gamUnitId = "/YOUR_NETWORK_CODE/default/BAN_0050_0320_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.LB().adUnitId,
            adUnitName = "DefaultLargeBanner",
            gamUnitId = "/YOUR_NETWORK_CODE/default/BAN_0100_0320_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.RB.adUnitId,
            adUnitName = "DefaultRectangleBanner",
            gamUnitId = "/YOUR_NETWORK_CODE/default/BAN_0250_0300_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.LeB.adUnitId,
            adUnitName = "DefaultLeaderboard",
            gamUnitId = "/YOUR_NETWORK_CODE/default/BAN_0050_0320_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.AB(0, "").adUnitId,
            adUnitName = "DefaultAdaptiveBanner",
            gamUnitId = "/YOUR_NETWORK_CODE/default/ADP_0001_0001_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.CB(0, 0).adUnitId,
            adUnitName = "DefaultCustomBanner",
            gamUnitId = "/YOUR_NETWORK_CODE/default/CUS_0001_0001_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.U().adUnitId,
            adUnitName = "DefaultUnified",
            gamUnitId = "/YOUR_NETWORK_CODE/default/BAN_0050_0320_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.LU().adUnitId,
            adUnitName = "DefaultLargeUnified",
            gamUnitId = "/YOUR_NETWORK_CODE/default/BAN_0100_0320_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.RU.adUnitId,
            adUnitName = "DefaultRectangleUnified",
            gamUnitId = "/YOUR_NETWORK_CODE/default/BAN_0250_0300_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.LeU.adUnitId,
            adUnitName = "DefaultLeaderboardUnified",
            gamUnitId = "/YOUR_NETWORK_CODE/default/BAN_0050_0320_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.AU(0, "").adUnitId,
            adUnitName = "DefaultAdaptiveUnified",
            gamUnitId = "/YOUR_NETWORK_CODE/default/ADP_0001_0001_1",
        ),
        AdUnitInfo(
            adUnitId = AdFormat2.CU(0, 0).adUnitId,
            adUnitName = "DefaultCustomUnified",
            gamUnitId = "/YOUR_NETWORK_CODE/default/CUS_0001_0001_1",
        ),
    ))))
}
