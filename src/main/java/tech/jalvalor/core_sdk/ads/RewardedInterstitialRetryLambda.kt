/*
 * A deferred call that reloads a rewarded-interstitial unit through loadAdFromSspMap, using named
 * arguments so their order does not matter. Attempt and maxAttempts are fixed at 0, the bid order
 * is a fresh CrackleInAppBid, and isLoad is false. The error passed is always
 * AdErrors.internalError, whatever caused the retry. The captured retryCount is passed as
 * retryDelay.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

class RewardedInterstitialRetryLambda(
    val context: Context,
    val adInfo: AdUnitInfo,
    val placement: String,
    val adListener: CrackleAdListener,
    val rewardListener: CrackleUserRewardListener?,
    val price: Double,
    val autoShow: Boolean,
    val onComplete: () -> Unit,
    val retryCount: Int
) : () -> Unit {
    override fun invoke() {
        CrackleRewardedInterstitialAd.loader.loadAdFromSspMap(
            context = context,
            adInfo = adInfo,
            placement = placement,
            adListener = adListener,
            rewardListener = rewardListener,
            price = price,
            autoShow = autoShow,
            onLoaded = onComplete,
            attempt = 0,
            maxAttempts = 0,
            bidOrder = CrackleInAppBid(),
            isLoad = false,
            error = AdErrors.internalError,
            retryDelay = retryCount
        )
    }
}
