/*
 * Relays a user reward to an optional listener by posting it through TaskRunner.runOnMainThread; a
 * null listener makes the call do nothing.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

internal class RewardForwarder(
    private val listener: CrackleUserRewardListener?
) : CrackleUserRewardListener {

    override fun onUserRewarded(crackleReward: CrackleReward) {
        TaskRunner.runOnMainThread {
            listener?.onUserRewarded(crackleReward)
        }
    }
}
