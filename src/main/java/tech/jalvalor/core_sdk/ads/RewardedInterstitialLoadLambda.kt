/*
 * A bid callback for rewarded-interstitial loading. It re-enters retryOnError with the captured
 * request state and error, plus the bid it receives, and passes the flag as true.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * The error passed on is the one captured at construction, so the retry reports the failure that
 * led to this callback being built.
 */
internal class RewardedInterstitialLoadLambda(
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
    private val error: AdsError,
    private val retryCount: Int,
) : (CrackleInAppBid) -> Unit {
    /**
     * The incoming bid replaces the current one, while the predicted price, start time and retry
     * count stay as captured. Each bid delivered this way continues the same retry step.
     */
    override fun invoke(p1: CrackleInAppBid) {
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
            p1,
            true,
            error,
            retryCount
        )
    }
}
