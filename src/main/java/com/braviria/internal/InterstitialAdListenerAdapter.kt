/*
 * Adapts ad event callbacks to an interstitial show listener. Each forwarded callback builds an
 * action or callback object from this adapter, so the object can reach both the ad and the
 * listener. Some callbacks are forwarded only when the listener is an
 * ExtendedInterstitialAdShowListener, and the rest are forwarded for any listener.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.ads.InterstitialAd
import com.braviria.ads.InterstitialAdShowListener
import com.braviria.internal.mediation.ExtendedInterstitialAdShowListener

/**
 * Every forwarded callback is posted to the main thread. Code 8 and the reward (5) are not forwarded
 * at all.
 */
internal class InterstitialAdListenerAdapter(
    val ad: InterstitialAd,
    val listener: InterstitialAdShowListener
) : AdEventListener {

    /**
     * Plain listeners never receive this notification; only the extended listener type does.
     */
    override fun onPreloaded() {
        if (listener is ExtendedInterstitialAdShowListener) {
            MainThreads.runOnMainThread(AdStartedCallback(this))
        }
    }

    /**
     * Errors reach every listener type, and the error object is carried into the callback.
     */
    override fun onError(error: AptError) {
        MainThreads.runOnMainThread(InterstitialDisplayFailedCallback(this, error))
    }

    override fun onClick() {
    }

    override fun onDismissed() {
    }

    override fun onFinished() {
        MainThreads.runOnMainThread(AdHiddenAction(this))
    }

    override fun onLoaded() {
        MainThreads.runOnMainThread(AdClickedAction(this))
    }

    /**
     * Like onPreloaded, this is skipped unless the listener is the extended type.
     */
    override fun onCompleted() {
        if (listener is ExtendedInterstitialAdShowListener) {
            MainThreads.runOnMainThread(AdShowSucceededCallback(this))
        }
    }

    /**
     * Reaches every listener type, with no type check.
     */
    override fun onDisplayed() {
        MainThreads.runOnMainThread(AdDisplayedCallback(this))
    }

    /**
     * Skipped unless the listener is the extended type.
     */
    override fun onSkipped() {
        if (listener is ExtendedInterstitialAdShowListener) {
            MainThreads.runOnMainThread(AdEndedCallback(this))
        }
    }
}
