package tech.jalvalor.adapter

import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

/**
 * Shows an interstitial in a rewarded interstitial slot. The reward comes from dismissal, since
 * this listener gets no reward event.
 */
class InterstitialInRewardedIntListener(
    val listener: CrackleAdListener,
    val rewardListener: CrackleUserRewardListener,
    val sspAdapter: ZZS10,
    val callback: () -> Unit
) : CrackleRtbInterstitialAdListener {
    override fun onAdClicked() {
        listener.onAdClicked()
    }

    /**
     * The dismissal is reported before the reward. Every dismissal grants it, however long the ad
     * was shown.
     */
    override fun onAdDismissed() {
        listener.onAdDismissed()
        // An interstitial served in a rewarded interstitial slot grants the default reward once closed
        rewardListener.onUserRewarded(CrackleReward())
    }

    override fun onAdDisplayed() {
        listener.onAdDisplayed()
    }

    /**
     * The app sees the adapter's internal message and gets no reward. The SDK's errMsg goes only
     * into the report.
     */
    override fun onAdFailedToDisplay(errMsg: String) {
        listener.onAdFailedToShow(sspAdapter.getInternalErrorMsg())
        CrackleAdManager.reportSspException(
            "onAdFailedToDisplayInterstitialInRewardedInt=$errMsg",
            "ssp=s${sspAdapter.getName()}&core=1.2.3&sv=${sspAdapter.getSdkVersion()}&av=1.2.3.0"
        )
    }

    override fun onAdImpression() {
        callback()
    }

    override fun onAdLoadFailed(error: AdError) {

    }

    override fun onAdLoadSucceeded(adDataFullScreen: AdDataFullScreen) {

    }
}
