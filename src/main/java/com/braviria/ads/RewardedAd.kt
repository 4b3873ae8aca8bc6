/*
 * Rewarded ad interface with a show listener; its companion load creates a fresh RewardedAd2 per
 * call and passes it the optional request and callback.
 */
package com.braviria.ads

import com.braviria.internal.RewardedAd2

public interface RewardedAd : Advertising {

    public var onAdShowListener: RewardedAdShowListener?

    public companion object {

        @JvmStatic
        @JvmOverloads
        public fun load(
            request: AdRequest? = null,
            callback: RewardedAdLoadCallback,
        ): Unit = RewardedAd2().load(request, callback)
    }
}
