package tech.jalvalor.core_sdk

import androidx.annotation.Keep

/** The reward handed to a CrackleUserRewardListener. */
@Keep
data class CrackleReward(val amount: Int = 0, val label: String = "")
