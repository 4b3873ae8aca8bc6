/*
 * Deferred action that passes the holder's ad and the stored error to its listener's
 * onAdDisplayFailed.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class AdDisplayFailedCallback(private val adHolder: RewardedAdShowCallback, private val error: AptError) : () -> Unit {
    override fun invoke() {
        adHolder.listener.onAdDisplayFailed(adHolder.ad, error)
    }
}
