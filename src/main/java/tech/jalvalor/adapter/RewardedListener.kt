/*
 * Relays RTB rewarded ad events to a CrackleNewAdListener and forwards rewards to a
 * CrackleUserRewardListener. Clicks, dismissal and display pass straight through, and an
 * impression runs the supplied callback. A display failure sends the adapter's internalErrorMsg to
 * the listener, while the RTB's errMsg is reported to CrackleAdManager.
 */
package tech.jalvalor.adapter

import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.s10.ZZS10
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener

class RewardedListener(
    val listener: CrackleNewAdListener,
    val sspAdapter: ZZS10,
    val callback: () -> Unit,
    val rewardListener: CrackleUserRewardListener
) : CrackleRtbRewardedAdListener {
    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissed() {
        listener.onAdDismissed()
    }

    override fun onAdDisplayed() {
        listener.onAdDisplayed()
    }

    override fun onAdFailedToDisplay(errMsg: String) {
        listener.onAdFailedToShow(sspAdapter.internalErrorMsg)
        CrackleAdManager.reportSspException(
            "onAdFailedToDisplayRewarded=$errMsg",
            "ssp=s${sspAdapter.getName()}&core=1.2.3&sv=${sspAdapter.getSdkVersion()}&av=1.2.3.0"
        )
    }

    override fun onAdImpression() {
        callback()
    }

    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {

    }

    override fun onAdLoadSucceeded(adDataFullScreen: AdDataFullScreen) {

    }

    override fun onUserRewarded(reward: CrackleReward) {
        // Reward data crosses from the RTB SDK's CrackleReward to the core SDK's class of the same
        // name, hence the fully qualified constructor; amount and label are copied as they are.
        rewardListener.onUserRewarded(
            tech.jalvalor.core_sdk.CrackleReward(
                reward.amount,
                reward.label
            )
        )
    }

}
