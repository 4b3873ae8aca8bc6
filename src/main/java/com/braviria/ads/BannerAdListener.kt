/*
 * Declares seven callbacks: load, display, both failures, click, hide and leaving the app; each
 * passes the banner view, and failures an AptError.
 */
package com.braviria.ads

/**
 * Banner events, as the mediation adapter receives them.
 */
interface BannerAdListener {
    fun onAdLoaded(ad: BraviriaBannerView)

    fun onAdLoadFailed(ad: BraviriaBannerView, aptError: AptError)

    fun onAdDisplayed(ad: BraviriaBannerView)

    fun onAdDisplayFailed(ad: BraviriaBannerView, aptError: AptError)

    fun onAdClicked(ad: BraviriaBannerView)

    fun onAdHidden(ad: BraviriaBannerView)

    fun onAdLeftApplication(ad: BraviriaBannerView)
}
