/*
 * Each callback maps directly onto the core SDK's listeners and keeps no state. A display failure
 * both fails the show and sends an exception report, and the load callbacks do nothing.
 */
package tech.jalvalor.s13

import kotlinx.serialization.json.JsonObject
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener

/**
 * Relays the show-time events of an RTB rewarded ad (type "2") to the SDK's listener, and its
 * reward to the reward listener; the impression goes to the SDK's callback.
 */
class RtbRewardedListener(
    private val listener: CrackleNewAdListener,
    private val adapter: ZZS13,
    private val onImpression: () -> Unit,
    private val rewardListener: CrackleUserRewardListener?
) : CrackleRtbRewardedAdListener {
    override fun onAdDisplayed() = listener.onAdDisplayed()
    override fun onAdClicked() = listener.onAdClicked()
    override fun onAdDismissed() = listener.onAdDismissed()
    override fun onAdImpression() = onImpression()
    /**
     * Copies the RTB reward's amount and label into the core SDK's reward type. With no reward
     * listener, the reward is dropped.
     */
    override fun onUserRewarded(rwd: CrackleReward) {
        rewardListener?.onUserRewarded(tech.jalvalor.core_sdk.CrackleReward(rwd.amount, rwd.label))
    }
    /**
     * The listener gets the adapter's generic internal error, and errMsg appears only in the
     * report's message, such as "onAdFailedToDisplay=timeout".
     */
    override fun onAdFailedToDisplay(errMsg: String) {
        listener.onAdFailedToShow(adapter.internalErrorMsg)
        CrackleAdManager.reportSspException("onAdFailedToDisplay=$errMsg", "ssp=s13&core=1.2.7&sv=${adapter.sdkVersion}&av=1.2.7.0")
    }
    /**
     * Load outcomes belong to the load listener, so both of these are left empty.
     */
    override fun onAdLoadSucceeded(p: AdDataFullScreen) {}
    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {}
}
