/*
 * Shows a cached interstitial through its SSP with a freshly built request, wiring the start and
 * revenue callbacks to the cached ad. It then drops the loaded ad from the owning
 * CrackleInterstitialAd.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import tech.jalvalor.core_sdk.core.CacheAd
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Shows the loaded interstitial ad from a cached ad.
 */
internal class ShowInterstitialAction(
    private val activity: Activity,
    private val interstitialAd: CrackleInterstitialAd
) : (SSP, CacheAd) -> Unit {

    override fun invoke(ssp: SSP, cachedAd: CacheAd) {
        // Listener, bid price and test flag come from interstitialAd at call time. The two
        // currentTimeMillis reads may differ by a millisecond, so the request id string and the
        // timestamp need not match.
        ssp.showInterstitialAd(
            activity = activity,
            loadedAd = cachedAd.adObject,
            request = CrackleInterstitialAd.adHelper.buildAdRequest(
                cachedAd.adUnitId,
                activity,
                cachedAd.adUnitInfo,
                System.currentTimeMillis().toString(),
                interstitialAd.listener,
                interstitialAd.bidPrice,
                true,
                {},
                0,
                0,
                0,
                CrackleInAppBid(),
                false,
                cachedAd.adUnitId,
                0,
                System.currentTimeMillis(),
                cachedAd.callback,
                false
            ),
            onStart = InterstitialEventAction(interstitialAd, cachedAd),
            revenuePrice = InterstitialRevenueAction(cachedAd),
            testAvailable = interstitialAd.adRequest.at
        )
        // Cleared only once showInterstitialAd returns normally.
        interstitialAd.loadedAd = null
    }
}
