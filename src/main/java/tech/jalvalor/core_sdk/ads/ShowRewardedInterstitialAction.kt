package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdCallback
import android.app.Activity
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.ssp.SSP

// Shows a cached rewarded interstitial through its SSP, then clears the ad's cached entry.
internal class ShowRewardedInterstitialAction(
    private val activity: Activity,
    private val ad: CrackleRewardedInterstitialAd,
) : (SSP, CachedAd) -> Unit {
    /**
     * Each call builds a new listener, using the current time both as its request id string and as
     * its start time. The zero counts and empty CrackleInAppBid are passed as they stand.
     */
    override fun invoke(
        ssp: SSP,
        cachedAd: CachedAd,
    ) {
        ssp.showRewardedInterstitialAd(
            activity,
            cachedAd.adObject,
            ad.adListener,
            RewardedAdLoader.createRewardedAd(
                cachedAd.sspName,
                activity,
                cachedAd.adUnitInfo,
                System.currentTimeMillis().toString(),
                ad.adListener,
                ad.rewardListener,
                ad.floorPrice,
                true,
                EmptyCallback.instance,
                0,
                0,
                0,
                CrackleInAppBid(),
                false,
                cachedAd.sspName,
                0,
                System.currentTimeMillis(),
                cachedAd.agentInfo as? AdCallback,
                false,
                newAdListener = ad.newAdListener,
            ),
            RewardForwarder(ad.rewardListener),
            RewardedInterstitialTrackAction(ad, cachedAd),
            RewardedPriceReportLambda(cachedAd),
            ad.adUnit.at,
        )
        // Cleared only after showRewardedInterstitialAd returns. If that call throws, ad.cachedAd
        // keeps its value.
        ad.cachedAd = null
    }
}
