/*
 * Reports the ad's end to the holder's listener; that listener must be an
 * ExtendedInterstitialAdShowListener, or the cast throws.
 */
package com.braviria.internal

import com.braviria.internal.mediation.ExtendedInterstitialAdShowListener

internal class AdEndedCallback(
    private val adHolder: InterstitialAdListenerAdapter
) : Function0<Unit> {
    override fun invoke() {
        (adHolder.listener as ExtendedInterstitialAdShowListener).onAdEnded()
    }
}
