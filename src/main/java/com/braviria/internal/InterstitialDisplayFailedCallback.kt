/*
 * Deferred callback that reports a display failure with the given error to the holder's listener.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class InterstitialDisplayFailedCallback(
    private val holder: InterstitialAdListenerAdapter,
    private val error: AptError,
) : () -> Unit {
    override fun invoke() =
        holder.listener.onAdDisplayFailed(holder.ad, error)
}
