package com.braviria.internal.mediation

import com.braviria.ads.InterstitialAdShowListener

/**
 * A interstitial show listener that also gets the start, show-succeeded and end events (the mediation
 * adapter's listener).
 */
interface ExtendedInterstitialAdShowListener : InterstitialAdShowListener {
    fun onAdStarted()

    fun onAdShowSucceeded()

    fun onAdEnded()
}
