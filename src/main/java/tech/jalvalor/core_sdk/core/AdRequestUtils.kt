package tech.jalvalor.core_sdk.core

import android.content.Context

/** Notes on the ad requests' life that AdCacheManager keeps. */
internal object AdRequestUtils {
    /** Keeps the ad unit and price of a cached ad that expired unshown. */
    fun notifyExpired(adUnitInfo: AdUnitInfo, context: Context, eCpm: Double) {
        AdCacheManager.expiredAds.add(adUnitInfo.adUnitId to eCpm.toString())
    }
}
