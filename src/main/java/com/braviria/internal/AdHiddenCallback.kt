/*
 * Deferred action that passes the holder's ad to its listener's onAdHidden.
 */
package com.braviria.internal

internal class AdHiddenCallback(private val adHolder: RewardedAdShowCallback) : () -> Unit {
    override fun invoke() {
        adHolder.listener.onAdHidden(adHolder.ad)
    }
}
