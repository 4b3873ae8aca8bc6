/*
 * Forwards an ad-hidden notification to the adapter's listener, passing the adapter's ad.
 */
package com.braviria.internal

internal class AdHiddenAction(private val callback: InterstitialAdListenerAdapter) : () -> Unit {

    override fun invoke() = callback.listener.onAdHidden(callback.ad)
}
