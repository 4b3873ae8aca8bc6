/*
 * Reloads a rewarded ad using the receiver's config, listeners and floor price. The request id is
 * the current time in milliseconds, and the format is fixed to AdFormat2.R.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2
import android.content.Context

internal class RewardedLoadAndCacheRef(private val receiver: CrackleRewardedAd) : () -> Unit {
    override fun invoke() {
        val ctx = receiver.context
        RewardedAdLoader.loadAdWithDefaults(
            ctx,
            receiver.adConfig,
            System.currentTimeMillis().toString(),
            receiver.adListener,
            receiver.rewardListener,
            receiver.floorPrice,
            format = AdFormat2.R
        )
    }
}
