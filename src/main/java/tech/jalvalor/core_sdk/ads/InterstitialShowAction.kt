/*
 * Shows a cached interstitial through the SSP supplied at call time. It builds its listener with
 * adHelper.buildAdRequest and clears the cached slot afterwards. Logging and revenue are bound to
 * the same cached ad.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.ssp.SSP

class InterstitialShowAction(
    private val activity: Activity,
    private val ad: CrackleInterstitialAd
) : (SSP, CachedAd) -> Unit {
    /**
     * Priority, attempt and index are 0, and agentInfo falls back to null through as? when it is
     * not an AdCallback. isShowAd comes from ad.adConfig.at, and the two currentTimeMillis reads
     * may differ.
     */
    override fun invoke(ssp: SSP, cacheAd: CachedAd) {
        // The show listener is built at show time, with the current time in milliseconds as its
        // ad id and a new empty CrackleInAppBid.
        ssp.showInterstitialAd(
            activity = activity,
            ad = cacheAd.adObject,
            crackleAdListener = ad.adListener,
            crackleNewAdListener = CrackleInterstitialAd.adHelper.buildAdRequest(
                cacheAd.sspName,
                activity,
                cacheAd.adUnitInfo,
                System.currentTimeMillis().toString(),
                ad.adListener,
                ad.floorPrice,
                true,
                EmptyCallback.instance,
                0,
                0,
                0,
                CrackleInAppBid(),
                false,
                cacheAd.sspName,
                0,
                System.currentTimeMillis(),
                cacheAd.agentInfo as? AdCallback,
                false,
                newAdListener = ad.newAdListener,
            ),
            onPostRevenue = InterstitialAdLogTask(ad, cacheAd),
            adRevenue = InterstitialRevenueReporter(cacheAd),
            isShowAd = ad.adConfig.at
        )
        // This runs after showInterstitialAd returns, so the field is null even while the ad is
        // still on screen.
        ad.cachedAd = null
    }
}
