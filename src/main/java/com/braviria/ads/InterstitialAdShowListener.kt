/*
 * Declares four show callbacks, each passing the ad; a display failure adds its AptError.
 */
package com.braviria.ads

/**
 * Show events of an [InterstitialAd].
 */
interface InterstitialAdShowListener {
    fun onAdDisplayed(ad: InterstitialAd)

    fun onAdDisplayFailed(ad: InterstitialAd, aptError: AptError)

    fun onAdClicked(ad: InterstitialAd)

    fun onAdHidden(ad: InterstitialAd)
}
