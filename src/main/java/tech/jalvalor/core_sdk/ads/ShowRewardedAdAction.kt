/*
 * Hands the cached ad object to the SSP's showRewardedAd, together with a newly built rewarded-ad
 * listener and callbacks bound to the cached ad. The cached ad supplies the SSP name, unit and
 * agent info. The CrackleRewardedAd supplies the listeners, floor price and the at value.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.app.Activity
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.ssp.SSP

// Shows a cached rewarded ad through its SSP, then clears the ad's cached entry.
internal class ShowRewardedAdAction(private val activity: Activity, private val ad: CrackleRewardedAd) : (SSP, CachedAd) -> Unit {
    override fun invoke(ssp: SSP, cachedAd: CachedAd) {
        // The listener is built anew on each call. Its request id and start time come from two
        // separate clock reads, and an agentInfo that is not an AdCallback becomes null through
        // as?.
        ssp.showRewardedAd(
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
                format = AdFormat2.R,
                newAdListener = ad.newAdListener,
            ),
            UserRewardListenerWrapper(ad.rewardListener),
            RewardedLoadLambda(ad, cachedAd),
            CachedAdRevenueReporter(cachedAd),
            ad.adConfig.at,
        )
        // Runs only after showRewardedAd returns; if that call throws, the cached entry stays.
        ad.cachedAd = null
    }
}
