/*
 * Retries a rewarded-ad load after an error. invoke passes the captured state to
 * CrackleRewardedAd.adHelper.loadAdFromSspMap, together with the received AdsError and a fixed
 * true. It calls the same loader as RewardedAdResultAction, but here the captured request, which
 * may be null, fills the bid position and the fresh error fills the error position.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

class RewardedAdErrorAction(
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
    private val request: CrackleInAppBid?,
    private val retryCount: Int
) : (AdsError) -> Unit {
    override fun invoke(it: AdsError) {
        CrackleRewardedAd.adHelper.loadAdFromSspMap(context, sdkCore, adUnitId, adListener, rewardListener, price, flag, onFailure, adWidth, adHeight, request, true, it, retryCount)
    }
}
