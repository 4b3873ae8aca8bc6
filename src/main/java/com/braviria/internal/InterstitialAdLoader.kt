/*
 * Turns the internal AdLoadCallback into the public interstitial callback for one load call, with
 * a fresh ad object each call.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.InterstitialAdLoadCallback

/** InterstitialAd.load: a new InterstitialAdImpl loads the request and is handed to the callback. */
internal class InterstitialAdLoader {
    fun load(request: AdRequest?, callback: InterstitialAdLoadCallback) {
        val ad = InterstitialAdImpl()
        ad.loadAd(request, object : AdLoadCallback {
            // The callback gets this call's own ad object, not the Advertising that the load
            // reports; failures pass through unchanged.
            override fun onAdLoaded(advertising: Advertising) = callback.onAdLoaded(ad)
            override fun onAdLoadFailed(error: AptError) = callback.onAdLoadFailed(error)
        })
    }
}
