/*
 * Callback with one method that receives the Reward granted to the user.
 */
package com.opera.ads

import ads.Reward

interface OnUserRewardedListener {
    fun onUserRewarded(reward: Reward)
}
