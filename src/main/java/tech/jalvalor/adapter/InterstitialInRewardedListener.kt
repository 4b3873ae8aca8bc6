/*
 * Relays RTB interstitial events to a CrackleNewAdListener when an interstitial fills a rewarded
 * slot, adding a default reward on close. Clicks and display pass straight through, and an
 * impression runs the supplied callback rather than any listener method. A display failure passes
 * the adapter's internalErrorMsg to the listener, while the raw RTB message goes to
 * CrackleAdManager.
 */
package tech.jalvalor.adapter

import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.s10.ZZS10
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

class InterstitialInRewardedListener(
    val listener: CrackleNewAdListener,
    val rewardListener: CrackleUserRewardListener,
    val sspAdapter: ZZS10,
    val callback: () -> Unit
) : CrackleRtbInterstitialAdListener {
    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissed() {
        // The reward follows the dismissal notice, so the listener learns of the close first; a
        // failed display grants nothing.
        listener.onAdDismissed()
        // An interstitial served in a rewarded slot grants the default reward once closed
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdDisplayed() {
        listener.onAdDisplayed()
    }

    override fun onAdFailedToDisplay(errMsg: String) {
        listener.onAdFailedToShow(sspAdapter.internalErrorMsg)
        CrackleAdManager.reportSspException(
            "onAdFailedToDisplayInterstitialInRewarded=$errMsg",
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
}
