/*
 * Forwards rewarded-ad events to a public show listener, posting each callback to the main thread
 * and passing the ad where the listener takes it. Load events are dropped. Show succeeded, started
 * and ended reach the listener only when it implements ExtendedRewardedAdShowListener.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.ads.RewardedAdShowListener
import com.braviria.internal.mediation.ExtendedRewardedAdShowListener

internal class RewardedAdDispatcher(
    private val ad: RewardedAd,
    private val listener: RewardedAdShowListener,
) : RewardedAdEventsListener {

    /**
     * The show listener has no load callback, so this event is discarded.
     */
    override fun onAdLoaded() = Unit

    override fun onAdDisplayFailed(error: AptError) {
        CoroutineDispatchers.postToMain {
            listener.onAdDisplayFailed(ad, error)
        }
    }

    override fun onAdClicked() {
        CoroutineDispatchers.postToMain {
            listener.onAdClicked(ad)
        }
    }

    override fun onAdShowSucceeded() {
        // The type check runs on the calling thread, and because listener is a val, the smart cast
        // still holds inside the posted lambda.
        if (listener is ExtendedRewardedAdShowListener) {
            CoroutineDispatchers.postToMain {
                listener.onAdShowSucceeded()
            }
        }
    }

    override fun onAdDisplayed() {
        CoroutineDispatchers.postToMain {
            listener.onAdDisplayed(ad)
        }
    }

    override fun onAdStarted() {
        if (listener is ExtendedRewardedAdShowListener) {
            CoroutineDispatchers.postToMain {
                listener.onAdStarted()
            }
        }
    }

    override fun onAdHidden() {
        CoroutineDispatchers.postToMain {
            listener.onAdHidden(ad)
        }
    }

    override fun onRewarded() {
        CoroutineDispatchers.postToMain {
            listener.onRewarded(ad)
        }
    }

    override fun onAdEnded() {
        if (listener is ExtendedRewardedAdShowListener) {
            CoroutineDispatchers.postToMain {
                listener.onAdEnded()
            }
        }
    }
}
