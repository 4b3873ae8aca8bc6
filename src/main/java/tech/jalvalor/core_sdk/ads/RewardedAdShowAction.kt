/*
 * Shows an already cached rewarded ad when handed an SSP and its CacheAd. It builds a fresh ad
 * object from the cached entry and the rewarded ad's listeners and price, then asks the SSP to
 * show it. Reward events are wrapped in MainThreadRewardListener, and revenue goes through
 * CachedAdPriceReporter.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import tech.jalvalor.core_sdk.core.CacheAd
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Shows a cached rewarded ad via its SSP and then clears the held `loadedAd`
 * so it can't be shown twice.
 */
internal class RewardedAdShowAction(
    private val activity: Activity,
    private val rewardedAd: CrackleRewardedAd,
) : (SSP, CacheAd) -> Unit {
    override fun invoke(ssp: SSP, cacheAd: CacheAd) {
        // Read before the ad object is built, then passed to the SSP as the show response.
        val adResponse = cacheAd.c
        // cacheAd.a is passed both as the first argument and as mediationTag. The request id is
        // the current time, bidding is on, and every counter and the priority are 0.
        val rewardedAdMap = CrackleRewardedAd.adHelper.createRewardedAdObject(
            cacheAd.a,
            context = activity,
            adUnit = cacheAd.b,
            requestId = System.currentTimeMillis().toString(),
            adListener = rewardedAd.listener,
            userRewardedListener = rewardedAd.rewardListener,
            price = rewardedAd.bidPrice,
            isBidding = true,
            showCallback = RewardedShowCompleteAction,
            retryCount = 0,
            nextRetryCount = 0,
            maxRetries = 0,
            requestParams = CrackleInAppBid(),
            loaded = false,
            mediationTag = cacheAd.a,
            priority = 0,
            loadStartTime = System.currentTimeMillis(),
            ssp = cacheAd.f,
            isRetrying = false,
        )
        ssp.showRewardedAd(
            context = activity,
            adResponse = adResponse,
            crackleAd = rewardedAdMap,
            listener = MainThreadRewardListener(rewardedAd.rewardListener),
            callback = RewardedAdTrackingCallback(rewardedAd, cacheAd),
            priceListener = CachedAdPriceReporter(cacheAd),
            source = rewardedAd.adRequest.getAt(),
        )
        // Cleared right after showRewardedAd returns, not when the ad closes. If that call throws,
        // loadedAd stays set.
        rewardedAd.loadedAd = null
    }
}
