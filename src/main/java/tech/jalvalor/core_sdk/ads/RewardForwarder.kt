package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.MainThreadRunner
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

internal class RewardForwarder(
    private val listener: CrackleUserRewardListener?
) : CrackleUserRewardListener {

    /**
     * Posts the reward to the main thread. With a null listener the event is dropped.
     */
    override fun onUserRewarded(crackleReward: CrackleReward) {
        MainThreadRunner.runOnMainThread {
            listener?.onUserRewarded(crackleReward)
        }
    }
}
