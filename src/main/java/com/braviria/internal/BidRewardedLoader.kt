package com.braviria.internal

import I4.b

internal class BidRewardedLoader(private val fragment: AdWebFragment) : () -> I4.a_2 {

    override fun invoke(): I4.a_2 {
        // bid_id is required; without it requireNotNull throws IllegalArgumentException.
        val bidId = requireNotNull(fragment.requireArguments().getString("bid_id"))
        return b(bidId, fragment.requireArguments().getBoolean("with_reward"))
    }
}
