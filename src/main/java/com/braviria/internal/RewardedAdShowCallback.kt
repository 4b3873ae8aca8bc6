/*
 * Turns ad lifecycle events into RewardedAdShowListener callbacks, posting each one through
 * MainThreads.runOnMainThread so listeners always run on the main thread. The preloaded, completed
 * and skipped events reach the listener only when it is an ExtendedRewardedAdShowListener, and
 * onClick does nothing. Every posted callback gets this object, so it can read both ad and
 * listener.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.ads.RewardedAd
import com.braviria.ads.RewardedAdShowListener
import com.braviria.internal.mediation.ExtendedRewardedAdShowListener

internal class RewardedAdShowCallback(
    val ad: RewardedAd,
    val listener: RewardedAdShowListener,
) : AdEventListener {

    override fun onPreloaded() {
        // The type check guards the unchecked cast inside AdStartedNotifier; without it, a plain
        // listener would throw on the main thread.
        if (listener is ExtendedRewardedAdShowListener) {
            MainThreads.runOnMainThread(AdStartedNotifier(this))
        }
    }

    override fun onError(error: AptError) {
        MainThreads.runOnMainThread(AdDisplayFailedCallback(this, error))
    }

    /** Code 8: only banners send it. */
    override fun onClick() {}

    override fun onFinished() {
        MainThreads.runOnMainThread(AdHiddenCallback(this))
    }

    override fun onLoaded() {
        MainThreads.runOnMainThread(AdClickCallback(this))
    }

    override fun onCompleted() {
        if (listener is ExtendedRewardedAdShowListener) {
            MainThreads.runOnMainThread(AdShowSucceededAction(this))
        }
    }

    override fun onDismissed() {
        MainThreads.runOnMainThread(RewardedAdAction(this))
    }

    override fun onDisplayed() {
        MainThreads.runOnMainThread({ listener.onAdDisplayed(ad) })
    }

    override fun onSkipped() {
        if (listener is ExtendedRewardedAdShowListener) {
            MainThreads.runOnMainThread(RewardedAdEndedCallback(this))
        }
    }
}
