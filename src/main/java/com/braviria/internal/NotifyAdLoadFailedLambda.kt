package com.braviria.internal

import com.braviria.ads.AptError

internal fun notifyAdLoadFailed(ad: BannerAdViewImpl, error: AptError) {
    // Does nothing when the advertising listener is null.
    ad.advertising.listener?.onAdLoadFailed(
        ad.bannerView,
        error
    )
}
