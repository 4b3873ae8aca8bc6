package tech.jalvalor.core_sdk.ads

import android.content.Context

internal class RewardedLoadAndCacheRef(private val receiver: CrackleRewardedAd) : () -> Unit {
    override fun invoke() {
        val ctx = receiver.context
        // The request id is the current time in milliseconds, so two calls within one millisecond
        // share it.
        RewardedAdHelper.loadAdWithDefaults(
            ctx,
            receiver.adConfig,
            System.currentTimeMillis().toString(),
            receiver.adListener,
            receiver.rewardListener,
            receiver.floorPrice
        )
    }
}
