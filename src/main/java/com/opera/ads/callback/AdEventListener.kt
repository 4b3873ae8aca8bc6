package com.opera.ads.callback

import ads.AdError2

/** What a loader tells its ad: loaded or failed, then its impression and clicks. */
interface AdEventListener {
    fun onAdLoaded()

    fun onAdFailed(error: AdError2)

    fun onAdClicked()

    fun onAdImpression()
}
