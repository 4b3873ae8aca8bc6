/*
 * Banner load listener that takes BannerRequest results and adds impression and click callbacks.
 */
package com.opera.ads.banner

import com.opera.ads.internal.ad.AdLoadListener

interface BannerAdListener : AdLoadListener<BannerRequest> {
    fun onAdImpression()
    fun onAdClicked()
}
