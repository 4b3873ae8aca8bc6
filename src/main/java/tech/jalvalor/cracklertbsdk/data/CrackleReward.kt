package tech.jalvalor.cracklertbsdk.data

import androidx.annotation.Keep

/**
 * Generic class used for rewarded ads.
 *
 * @property amount The amount of the reward.
 * @property label The label for the reward.
 */
@Keep
data class CrackleReward(
    val amount: Int,
    val label: String
)
