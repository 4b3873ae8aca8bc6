/*
 * Passes reward events to an optional listener on the main thread. When the listener is null the
 * safe call does nothing and the reward is dropped.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

class UserRewardListenerWrapper(
    private val listener: CrackleUserRewardListener?,
) : CrackleUserRewardListener {
    override fun onUserRewarded(reward: CrackleReward) {
        TaskRunner.runOnMainThread {
            listener?.onUserRewarded(reward)
        }
    }
}
