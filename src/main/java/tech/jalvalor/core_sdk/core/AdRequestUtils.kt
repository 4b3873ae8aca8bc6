package tech.jalvalor.core_sdk.core

import android.content.Context

/** Notes on the ad requests' life that AdCacheManager keeps. */
internal object AdRequestUtils {
    /** Keeps the ad unit and price of a cached ad that expired unshown. */
    fun notifyExpired(adUnitInfo: AdUnitInfo, context: Context, eCpm: Double) {
        AdCacheManager.expiredAds.add(adUnitInfo.adUnitId to eCpm.toString())
    }

    /**
     * Whether prices of this unit follow its bid statistics: the config's bidding switch and the
     * unit's own (the gate CacheLoadLambda applies to a cached ad's expected revenue).
     */
    fun isDynamicBidding(adUnitInfo: AdUnitInfo): Boolean =
        AdCacheManager.config.biddingEnabled && adUnitInfo.biddingAllowed
}
