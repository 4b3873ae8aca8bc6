package com.opera.ads.callback

import ads.config.AdRequestInfo
import ads.model.AdData

/** Picks from a bid response the ads that can serve the request. */
interface AdSelector {
    fun selectAds(adData: AdData, requestInfo: AdRequestInfo): List<*>
}
