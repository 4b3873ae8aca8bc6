/*
 * Reports the held ad to the holder's listener as displayed.
 */
package com.braviria.internal

internal class AdDisplayedCallback(private val holder: InterstitialAdListenerAdapter) : Function0<Unit> {

    override fun invoke() {
        holder.listener.onAdDisplayed(holder.ad)
    }
}
