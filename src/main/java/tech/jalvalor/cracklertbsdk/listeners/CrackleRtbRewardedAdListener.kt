package tech.jalvalor.cracklertbsdk.listeners

import tech.jalvalor.cracklertbsdk.data.CrackleReward

/** Callbacks of a CrackleRtbRewardedAd: the interstitial's, and the reward once earned. */
interface CrackleRtbRewardedAdListener : CrackleRtbInterstitialAdListener {
    fun onUserRewarded(rwd: CrackleReward)
}
