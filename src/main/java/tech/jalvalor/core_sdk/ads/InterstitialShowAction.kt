package tech.jalvalor.core_sdk.ads

import android.app.Activity
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.ssp.SSP

class InterstitialShowAction(
    private val activity: Activity,
    private val ad: CrackleInterstitialAd
) : (SSP, CachedAd) -> Unit {
    override fun invoke(ssp: SSP, cacheAd: CachedAd) {
        // The adTask is built at show time, with the current time in milliseconds as its ad id and
        // a new empty CrackleInAppBid.
        ssp.showInterstitialAd(
            activity = activity,
            ad = cacheAd.ad,
            listener = ad.adListener,
            adTask = CrackleInterstitialAd.adLoader.createInterstitialAd(
                cacheAd.placement,
                activity,
                cacheAd.adUnitInfo,
                System.currentTimeMillis().toString(),
                ad.adListener,
                ad.floorPrice,
                true,
                InterstitialSettings,
                0,
                0,
                0,
                CrackleInAppBid(),
                false,
                cacheAd.placement,
                0,
                System.currentTimeMillis(),
                cacheAd.adConfig,
                false,
                ad.newAdListener,
                ad.testAdEnabled.get(),
            ),
            impressionTask = InterstitialAdLogTask(ad, cacheAd),
            revenueAmount = InterstitialRevenueReporter(cacheAd),
            at = ad.adConfig.at
        )
        // Cleared right after the show call, so a later show cannot reuse this cached ad.
        ad.cachedAd = null
    }
}
