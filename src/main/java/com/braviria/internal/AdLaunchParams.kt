/*
 * Gathers the data for launching an ad screen: the AdWebFragment class, a flag enabled from local,
 * and a Bundle holding bid_id, with_reward and with_omid.
 */
package com.braviria.internal

import android.os.Bundle

internal class AdLaunchParams(
    bidId: String,
    withReward: Boolean,
    local: Boolean,
    withOmid: Boolean,
) {
    val activityClass = AdWebFragment::class.java
    val options = ParcelableFlag().apply {
        enabled = local
    }
    val args = Bundle().apply {
        putString("bid_id", bidId)
        putBoolean("with_reward", withReward)
        putBoolean("with_omid", withOmid)
    }
}
