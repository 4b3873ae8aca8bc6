/*
 * Shows a cached app open ad through its SSP. It builds a fresh request from the cached ad and the
 * owning CrackleAppOpenAd, wires the start and revenue callbacks to the cached ad, then clears
 * that owner's ad.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import tech.jalvalor.core_sdk.core.CacheAd
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Shows a loaded app open ad from a cached ad.
 */
internal class ShowAppOpenAction(
    private val activity: Activity,
    private val appOpenAd: CrackleAppOpenAd
) : (SSP, CacheAd) -> Unit {
    override fun invoke(ssp: SSP, cachedAd: CacheAd) {
        // The request passes the cached unit id twice and carries an empty CrackleInAppBid. It
        // takes the current time from two separate clock reads, one of them as a string, so the
        // two need not match.
        ssp.showAppOpenAd(
            activity = activity,
            loadedAd = cachedAd.adObject,
            request = CrackleAppOpenAd.Companion.buildAdRequest(
                cachedAd.adUnitId,
                activity,
                cachedAd.adUnitInfo,
                System.currentTimeMillis().toString(),
                appOpenAd.listener,
                appOpenAd.bidPrice,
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
            onStart = AppOpenEventAction(appOpenAd, cachedAd),
            revenuePrice = CachedAdRevenueReporter(cachedAd),
            testAvailable = appOpenAd.adRequest.at
        )
        // This runs only after showAppOpenAd returns; if that call throws, ad stays set.
        appOpenAd.ad = null
    }
}
