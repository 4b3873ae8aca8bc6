/*
 * Shows a cached app-open ad through the SSP supplied at call time, then clears the ad's cached
 * slot. The logging task and the revenue reporter are both bound to that same cached ad.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.ssp.SSP

class AppOpenShowAction(
    private val activity: Activity,
    private val ad: CrackleAppOpenAd
) : (SSP, CachedAd) -> Unit {
    /**
     * The priority, attempt and index arguments are all passed as 0. agentInfo is cast with as?,
     * so a value that is not an AdCallback becomes null rather than throwing. The two
     * System.currentTimeMillis calls are separate and may differ.
     */
    override fun invoke(ssp: SSP, cacheAd: CachedAd) {
        // The adTask is built at show time, with the current time in milliseconds as its ad id and
        // a new empty CrackleInAppBid.
        ssp.showAppOpenAd(
            activity,
            cacheAd.adObject,
            ad.adListener,
            AppOpenAdLoader.createAppOpenAd(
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
                ad.newAdListener,
                ad.testAdEnabled.get(),
            ),
            AppOpenAdLogTask(ad, cacheAd),
            AppOpenRevenueReporter(cacheAd),
            ad.adConfig.at
        )
        // The slot is cleared after showAppOpenAd returns, not when the ad is dismissed, so the
        // field no longer refers to the ad just handed to the SSP.
        ad.cachedAd = null
    }
}
