/*
 * Retries a rewarded-interstitial load after an error by passing every captured value to
 * CrackleRewardedInterstitialAd.loader.loadAdForSequence. The AdsError argument is not forwarded,
 * so the retry depends only on state fixed at construction, including the possibly null request
 * and callback.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

class RewardedInterstitialErrorAction(
    private val context: Context,
    private val sdkCore: AdUnitInfo,
    private val adUnitId: String,
    private val adListener: CrackleAdListener,
    private val rewardListener: CrackleUserRewardListener,
    private val price: Double,
    private val flag: Boolean,
    private val onFailure: () -> Unit,
    private val adWidth: Int,
    private val adHeight: Int,
    private val retryCount: Int,
    private val request: CrackleInAppBid?,
    private val isBidding: Boolean,
    private val sspName: String,
    private val timeout: Int,
    private val callback: AdCallback?
) : (AdsError) -> Unit {
    override fun invoke(it: AdsError) {
        // adWidth, adHeight, retryCount and timeout are all Int, so this order must match
        // loadAdForSequence exactly; a swap would still compile.
        CrackleRewardedInterstitialAd.loader.loadAdForSequence(
            context, sdkCore, adUnitId, adListener, rewardListener, price, flag,
            onFailure, adWidth, adHeight, retryCount, request, isBidding, sspName, timeout, callback
        )
    }
}
