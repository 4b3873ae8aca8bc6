package tech.jalvalor.core_sdk.ads

import android.content.Context

internal class RewardedLoadAndCacheRef(private val receiver: CrackleRewardedAd) : () -> Unit {
    override fun invoke() {
        val ctx = receiver.context
        // The request id is the current time in milliseconds, so two calls within one millisecond
        // share it.
        RewardedAdLoader2.loadRewardedAd(
            ctx,
            receiver.adRequest,
            System.currentTimeMillis().toString(),
            receiver.listener,
            receiver.rewardListener,
            receiver.bidPrice
        )
    }
}
