/*
 * Relays a rewarded ad's show events to the publisher listener while pinging tracking URLs through
 * BidManager2 and updating the ad's atomic flags. Close and show failure both end the showing by
 * clearing loaded and dropping activityRef. Click and display each send tracking and bump
 * AdStatsCounter once per ad, guarded by wasShown and displayed, while every call still reaches
 * the listener.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.domain.manager.BidManager2
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdStatsCounter
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.AdCallbackListener

internal class RewardedAdEventRelay(private val ad: CrackleRtbRewardedAd) : AdCallbackListener {
    override fun onAdClosed() {
        // The reward is granted only once per ad
        if (!ad.loading.get()) {
            ad.listener?.onUserRewarded(CrackleReward(1, "crackle-reward"))
            ad.loading.set(true)
        }
        ad.listener?.onAdDismissed()
        // rewardedUrl is pinged on every close, even when no reward was sent.
        BidManager2.pingUrl(ad.bidResponse?.rewardedUrl)
        ad.loaded.set(false)

        ad.activityRef?.clear()
        ad.activityRef = null
    }

    override fun onAdShowFailed(errorCode: Int, errMsg: String) {
        ad.listener?.onAdFailedToDisplay(errMsg)
        ad.loaded.set(false)

        ad.activityRef?.clear()
        ad.activityRef = null
        BidManager2.logError(
            ad.logTag,
            "Sdk Ver: 2.2.18  Time is : ${System.currentTimeMillis()}ErrMsg: is $errMsg  and err Code is $errorCode\nAdm is \n ${ad.adMarkup}",
            ad.logInfo
        )
    }

    override fun onAdClicked() {
        try {
            ad.listener?.onAdClicked()
            // Example: three clicks send three onAdClicked calls but raise clickCount by one and
            // ping clickTracker once.
            if (!ad.wasShown.get()) {
                ad.wasShown.set(true)
                val clickCount = AdStatsCounter.clickCount
                clickCount.set(clickCount.get() + 1)
                ad.bidResponse?.clickTracker?.let { BidManager2.pingUrl(it) }
            }
        } catch (_: Throwable) {
            Unit
        }
    }

    override fun onAdDisplayed() {
        try {
            ad.listener?.onAdDisplayed()
            ad.listener?.onAdImpression()
            if (!ad.displayed.get()) {
                ad.displayed.set(true)
                val impressionCount = AdStatsCounter.impressionCount
                impressionCount.set(impressionCount.get() + 1)
                ad.bidResponse?.impressionTracker?.let { BidManager2.pingUrl(it) }
            }
        } catch (_: Throwable) {
            Unit
        }
    }

    override fun onAdViewabilityGenerated() {
        try {
            ad.bidResponse?.viewabilityUrl?.let { BidManager2.pingUrl(it) }
        } catch (_: Throwable) {
            Unit
        }
    }
}
