/*
 * When invoked, tells the adapter's listener that the ad has started playing.
 */
package com.braviria.internal

import com.braviria.internal.mediation.ExtendedInterstitialAdShowListener

internal class AdStartedCallback(private val adapter: InterstitialAdListenerAdapter) :
    Function0<Unit> {

    /**
     * The cast fails with ClassCastException for any listener that is not the extended show
     * listener.
     */
    override fun invoke() {
        (adapter.listener as ExtendedInterstitialAdShowListener).onAdStarted()
    }
}
