/*
 * Calls onAdStarted on the owner's listener after casting it to the extended type, which
 * RewardedAdShowCallback.onPreloaded checks before posting this.
 */
package com.braviria.internal

import com.braviria.internal.mediation.ExtendedRewardedAdShowListener

internal class AdStartedNotifier(
    private val owner: RewardedAdShowCallback,
) : () -> Unit {

    override fun invoke() {
        (owner.listener as ExtendedRewardedAdShowListener).onAdStarted()
    }

}
