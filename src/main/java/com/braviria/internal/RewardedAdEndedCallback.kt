/*
 * Forwards the ad-ended event to the holder's listener. That listener must be an
 * ExtendedRewardedAdShowListener, otherwise the cast throws ClassCastException.
 */
package com.braviria.internal

import com.braviria.internal.mediation.ExtendedRewardedAdShowListener

internal class RewardedAdEndedCallback(private val holder: RewardedAdShowCallback) : () -> Unit {
    override fun invoke() = (holder.listener as ExtendedRewardedAdShowListener).onAdEnded()
}
