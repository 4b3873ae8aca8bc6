package tech.jalvalor.core_sdk.ads

import android.app.Activity
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.ssp.SSP

// Shows a cached rewarded ad through its SSP, then clears the ad's cached entry.
internal class ShowRewardedAdAction(private val activity: Activity, private val ad: CrackleRewardedAd) : (SSP, CachedAd) -> Unit {
    override fun invoke(ssp: SSP, cachedAd: CachedAd) {
        // Each call builds a new listener, using the current time both as its request id string
        // and as its start time. Revenue is reported under the cached ad's own unit and SSP.
        ssp.showRewardedAd(
            activity,
            cachedAd.ad,
            ad.adListener,
            CrackleRewardedAd.createAdListener(
                cachedAd.sspName,
                activity,
                cachedAd.adConfig,
                System.currentTimeMillis().toString(),
                ad.adListener,
                ad.floorPrice,
                true,
                RewardedCallback,
                0,
                0,
                0,
                CrackleInAppBid(),
                false,
                cachedAd.sspName,
                0,
                System.currentTimeMillis(),
                cachedAd.sdkConfigAdUnit,
                false,
                ad.options,
                ad.testMode.get(),
            ),
            UserRewardListenerWrapper(ad.rewardListener),
            RewardedLoadLambda(ad, cachedAd),
            CachedAdRevenueReporter(cachedAd),
            ad.adConfig.at,
        )
        // Cleared only after showRewardedAd returns. If that call throws, cachedAd stays set.
        ad.cachedAd = null
    }
}
