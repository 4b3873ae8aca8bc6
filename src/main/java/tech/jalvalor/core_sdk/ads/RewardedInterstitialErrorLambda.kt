/*
 * An error callback for rewarded-interstitial loading. It re-enters retryOnError with the captured
 * request state and bid, plus the error it receives, and passes the flag as true.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * This mirrors RewardedInterstitialLoadLambda. Here the bid is fixed at construction and the error
 * arrives at call time; the sibling fixes the error and receives the bid.
 */
internal class RewardedInterstitialErrorLambda(
    private val context: Context,
    private val request: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdListener?,
    private val rewardListener: CrackleUserRewardListener?,
    private val timeout: Double,
    private val autoShow: Boolean,
    private val callback: () -> Unit,
    private val predictedPrice: Int,
    private val startTime: Int,
    private val currentBid: CrackleInAppBid,
    private val retryCount: Int,
) : (AdsError) -> Unit {
    /**
     * The incoming error replaces any earlier one, while the predicted price, start time and retry
     * count stay as captured. The retry state therefore comes from when this lambda was built, not
     * from when it is invoked.
     */
    override fun invoke(p1: AdsError) {
        CrackleRewardedInterstitialAd.loader.retryOnError(
            context,
            request,
            adUnitId,
            listener,
            rewardListener,
            timeout,
            autoShow,
            callback,
            predictedPrice,
            startTime,
            currentBid,
            true,
            p1,
            retryCount
        )
    }
}
