package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.ads.InterstitialAd
import com.braviria.ads.InterstitialAdShowListener
import com.braviria.internal.mediation.ExtendedInterstitialAdShowListener

/**
 * Every forwarded callback is posted to the main thread. Clicks and expiry are not forwarded at
 * all.
 */
internal class InterstitialAdListenerAdapter(
    val ad: InterstitialAd,
    val listener: InterstitialAdShowListener
) : AdEventListener {

    override fun notifyAdShown() {
        // The shown, rewarded and extended impression callbacks exist only on the extended
        // listener. A plain listener never receives them.
        if (listener is ExtendedInterstitialAdShowListener) {
            MainThreads.runOnMainThread(AdShownAction(this))
        }
    }

    override fun notifyShowFailed(error: AptError) {
        MainThreads.runOnMainThread(AdDisplayFailedCallback2(this, error))
    }

    override fun notifyAdClicked() {
    }

    override fun notifyAdExpired() {
    }

    override fun notifyAdOpened() {
        MainThreads.runOnMainThread(AdHiddenAction(this))
    }

    override fun notifyAdClosed() {
        MainThreads.runOnMainThread(AdClickedAction(this))
    }

    override fun notifyAdRewarded() {
        if (listener is ExtendedInterstitialAdShowListener) {
            MainThreads.runOnMainThread(AdRewardedAction(this))
        }
    }

    override fun notifyAdCompleted() {
        MainThreads.runOnMainThread(AdDisplayedCallback(this))
    }

    override fun notifyAdImpressionExtended() {
        if (listener is ExtendedInterstitialAdShowListener) {
            MainThreads.runOnMainThread(AdEndedCallback(this))
        }
    }
}
