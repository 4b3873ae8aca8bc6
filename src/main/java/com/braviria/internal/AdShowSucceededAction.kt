package com.braviria.internal

import com.braviria.internal.mediation.ExtendedRewardedAdShowListener

internal class AdShowSucceededAction(private val rewardHolder: RewardedAdShowCallback) : Function0<Unit> {
    /**
     * The listener must be an ExtendedRewardedAdShowListener; otherwise the cast throws.
     */
    override operator fun invoke() = (rewardHolder.listener as ExtendedRewardedAdShowListener).onAdShowSucceeded()
}
