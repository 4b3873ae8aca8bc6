/*
 * A deferred start of a rewarded load: when invoked, it calls loadAdFromSspMap with the captured
 * request, unit id, listeners, timeout, autoShow flag and callback.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

internal class RewardedAdLoadLambda(
    private val context: Context,
    private val request: AdUnitInfo,
    private val adUnitId: String,
    private val listener: CrackleAdListener?,
    private val rewardListener: CrackleUserRewardListener?,
    private val timeout: Double,
    private val autoShow: Boolean,
    private val callback: () -> Unit,
    private val type: Int,
) : () -> Unit {
    /**
     * Every invocation starts from the same initial state: both integer arguments 0, a newly
     * constructed CrackleInAppBid, the flag false and AdErrors.internalError. Each call therefore
     * begins a new load and does not continue an earlier one.
     */
    override fun invoke() {
        CrackleRewardedAd.adHelper.loadAdFromSspMap(
            context,
            request,
            adUnitId,
            listener,
            rewardListener,
            timeout,
            autoShow,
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
