/*
 * Forwards an ad click to the show callback's listener, passing along that callback's ad.
 */
package com.braviria.internal

import kotlin.jvm.internal.Lambda

internal class AdClickCallback(
    private val target: RewardedAdShowCallback,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = target.listener.onAdClicked(target.ad)
}
