/*
 * Starts a rewarded load from the initial state without a fixed unit id, with autoShow passed as
 * false so the load itself does not show anything.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

internal class RewardedAdShowLambda(
    private val context: Context,
    private val request: AdUnitInfo,
    private val listener: CrackleAdListener?,
    private val rewardListener: CrackleUserRewardListener?,
    private val timeout: Double,
    private val callback: () -> Unit,
    private val type: Int,
) : () -> Unit {
    /**
     * The id string is the epoch milliseconds read at invocation, so calls made in different
     * milliseconds get distinct ids. The other arguments match RewardedAdLoadLambda's initial
     * state.
     */
    override fun invoke() {
        CrackleRewardedAd.adHelper.loadAdFromSspMap(
            context,
            request,
            System.currentTimeMillis().toString(),
            listener,
            rewardListener,
            timeout,
            false,
            callback,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            type
        )
    }
}
