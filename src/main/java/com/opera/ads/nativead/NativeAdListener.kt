package com.opera.ads.nativead

import ads.nativead.NativeAd2
import com.opera.ads.internal.ad.AdLoadListener

/** Told when a native ad has loaded (the NativeAd2) or failed to, then of its impression and clicks. */
interface NativeAdListener : AdLoadListener<NativeAd2> {
    fun onAdClicked()

    fun onAdImpression()
}
