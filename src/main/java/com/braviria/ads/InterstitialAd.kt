/*
 * Interstitial ad interface with a show listener; its companion load hands the optional request
 * and callback to a new InterstitialAdLoader on each call.
 */
package com.braviria.ads

import com.braviria.internal.InterstitialAdLoader

public interface InterstitialAd : Advertising {

    public var onAdShowListener: InterstitialAdShowListener?

    public companion object {

        @JvmStatic
        @JvmOverloads
        public fun load(
            request: AdRequest? = null,
            callback: InterstitialAdLoadCallback,
        ): Unit = InterstitialAdLoader().load(request, callback)
    }
}
