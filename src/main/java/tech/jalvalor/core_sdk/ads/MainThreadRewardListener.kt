/*
 * Wraps a reward listener so onUserRewarded is delivered through TaskRunner.runOnMainThread. With
 * a null wrapped listener, the posted callback does nothing.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

class MainThreadRewardListener(private val listener: CrackleUserRewardListener?) : CrackleUserRewardListener {
    override fun onUserRewarded(crackleReward: CrackleReward) {
        TaskRunner.runOnMainThread { listener?.onUserRewarded(crackleReward) }
    }
}
