package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.ads.RewardedAdLoadCallback

/** RewardedAd.load: a new RewardedAdImpl loads the request and is handed to the callback. */
internal class RewardedAd2 {
    fun load(request: AdRequest?, callback: RewardedAdLoadCallback) {
        val ad = RewardedAdImpl()
        ad.loadAd(request, object : AdLoadCallback {
            override fun onAdLoaded(advertising: Advertising) = callback.onAdLoaded(ad)
            override fun onAdLoadFailed(error: AptError) = callback.onAdLoadFailed(error)
        })
    }
}
