/*
 * Adds a reward callback, with a name and an amount, to the show events.
 */
package com.draratix.android.sdk.placement

interface DraraTixRewardedShowListener : DraraTixShowListener {
    fun onAdRewarded(placement: Placement, rewardName: String, rewardAmount: Int)
}
