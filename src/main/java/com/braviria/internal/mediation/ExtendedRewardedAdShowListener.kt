package com.braviria.internal.mediation

import com.braviria.ads.RewardedAdShowListener

/**
 * A rewarded show listener that also gets the start, show-succeeded and end events (the mediation
 * adapter's listener).
 */
interface ExtendedRewardedAdShowListener : RewardedAdShowListener {
    fun onAdStarted()

    fun onAdShowSucceeded()

    fun onAdEnded()
}
