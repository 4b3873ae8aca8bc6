/*
 * Wraps a reward listener so that each reward is delivered on the main thread. A null inner
 * listener turns each reward into a no-op after the thread hop.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

internal class RewardListenerMainThread(private val listener: CrackleUserRewardListener?) :
    CrackleUserRewardListener {
    override fun onUserRewarded(crackleReward: CrackleReward) {
        TaskRunner.runOnMainThread { dispatchReward(listener, crackleReward) }
    }

    companion object {
        /**
         * This is the body of the posted task and needs only the listener and the reward, both
         * captured when onUserRewarded is called.
         */
        fun dispatchReward(
            listener: CrackleUserRewardListener?,
            crackleReward: CrackleReward
        ) {
            listener?.onUserRewarded(crackleReward)
        }
    }
}
