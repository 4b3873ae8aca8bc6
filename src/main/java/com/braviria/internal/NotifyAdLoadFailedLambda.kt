/*
 * Reports a load error to the banner listener, if one is set, together with the banner view.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal fun notifyAdLoadFailed(ad: BannerAdView2, error: AptError) {
    ad.advertising.bannerListener?.onAdLoadFailed(
        ad.bannerView,
        error
    )
}
