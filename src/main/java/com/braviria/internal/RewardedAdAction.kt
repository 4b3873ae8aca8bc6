package com.braviria.internal

internal class RewardedAdAction(private val rewardHolder: RewardedAdShowCallback) : Function0<Unit> {
    /**
     * Passes the holder's own ad to the holder's listener.
     */
    override fun invoke() {
        rewardHolder.listener.onRewarded(rewardHolder.ad)
    }
}
