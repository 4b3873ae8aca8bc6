package com.braviria.ads

/**
 * Load result of [InterstitialAd.load].
 */
interface InterstitialAdLoadCallback {
    fun onAdLoaded(ad: InterstitialAd)

    fun onAdLoadFailed(aptError: AptError)
}
