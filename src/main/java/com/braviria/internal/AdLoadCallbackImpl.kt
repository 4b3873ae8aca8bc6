/*
 * Adapts a banner view to the load callback. A successful load passes the controller's bid into
 * the view, and a failure notifies the view's listener on the main thread. Both are skipped once
 * the view is destroyed.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.Advertising
import com.braviria.ads.AptError

internal fun adLoadCallback(ad: BannerAdView2) = object : AdLoadCallback {
    override fun onAdLoaded(advertising: Advertising) {
        val adController = advertising as BannerAdController
        if (!ad.destroyed.get()) ad.loadAd(adController.bid?.idBid!!, adController.bid?.withOmidSdk ?: false)
    }

    override fun onAdLoadFailed(error: AptError) {
        if (!ad.destroyed.get()) MainThreads.runOnMainThread { notifyAdLoadFailed(ad, error) }
    }
}
