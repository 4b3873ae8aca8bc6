/*
 * Continues a rewarded-ad load once a bid arrives. invoke sends the new CrackleInAppBid to
 * CrackleRewardedAd.adHelper.loadAdFromSspMap in the bid position, with a fixed true and the error
 * captured at construction, which may be null. It mirrors RewardedAdErrorAction, which fills the
 * opposite slot from its argument.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

class RewardedAdResultAction(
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
    private val error: AdsError?,
    private val retryCount: Int
) : (CrackleInAppBid) -> Unit {
    override fun invoke(it: CrackleInAppBid) {
        CrackleRewardedAd.adHelper.loadAdFromSspMap(context, sdkCore, adUnitId, adListener, rewardListener, price, flag, onFailure, adWidth, adHeight, it, true, error, retryCount)
    }
}
