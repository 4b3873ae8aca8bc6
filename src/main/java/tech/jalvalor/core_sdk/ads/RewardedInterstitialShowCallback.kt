/*
 * Given the SSP and a cached ad, builds a rewarded-ad object in show mode and hands it to the SSP.
 * It passes the object together with a RewardListenerMainThread around the reward listener, a
 * TrackImpressionAction and a PriceCallback that reports revenue.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import tech.jalvalor.core_sdk.core.CacheAd
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Shows a cached rewarded interstitial ad through its SSP and clears the cached ad.
 */
class RewardedInterstitialShowCallback(
    private val activity: Activity,
    private val ad: CrackleRewardedInterstitialAd
) : (SSP, CacheAd) -> Unit {
    /**
     * The cached placement id becomes the adUnitId argument, while a new timestamp fills
     * placementId. The two currentTimeMillis calls are separate reads and can differ.
     */
    override fun invoke(ssp: SSP, cacheAd: CacheAd) {
        ssp.showRewardedInterstitialAd(
            activity,
            cacheAd.ad,
            CrackleRewardedInterstitialAd.loader.createRewardedAd(
                adUnitId = cacheAd.placementId,
                activity = activity,
                adRequest = cacheAd.adUnitInfo,
                placementId = System.currentTimeMillis().toString(),
                listener = ad.listener,
                reward = ad.rewardListener,
                bidPrice = ad.price,
                show = true,
                onComplete = RewardedInterstitialShowComplete,
                0,
                0,
                0,
                CrackleInAppBid(),
                false,
                cacheAd.placementId,
                0,
                System.currentTimeMillis(),
                cacheAd.callback,
                false,
            ),
            RewardListenerMainThread(ad.rewardListener),
            TrackImpressionAction(ad, cacheAd),
            PriceCallback(cacheAd),
            ad.adInfo.at
        )
        // This clearing runs after the show call returns, so ad stops holding this cached ad,
        // while the SSP keeps the reference passed above.
        ad.cachedAd = null
    }
}
