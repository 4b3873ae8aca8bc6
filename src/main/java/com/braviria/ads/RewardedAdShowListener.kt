package com.braviria.ads

/**
 * Show events of a [RewardedAd], with the reward.
 */
interface RewardedAdShowListener {
    fun onAdDisplayed(ad: RewardedAd)

    fun onAdDisplayFailed(ad: RewardedAd, aptError: AptError)

    fun onAdClicked(ad: RewardedAd)

    fun onAdHidden(ad: RewardedAd)

    fun onRewarded(ad: RewardedAd)
}
