package com.braviria.ads

/**
 * Load result of [RewardedAd.load].
 */
interface RewardedAdLoadCallback {
    fun onAdLoaded(ad: RewardedAd)

    fun onAdLoadFailed(aptError: AptError)
}
