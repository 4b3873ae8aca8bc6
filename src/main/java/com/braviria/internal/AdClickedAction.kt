/*
 * Forwards an ad click to the adapter's listener, passing the adapter's ad.
 */
package com.braviria.internal

internal class AdClickedAction(private val callback: InterstitialAdListenerAdapter) : () -> Unit {

    override fun invoke() = callback.listener.onAdClicked(callback.ad)
}
