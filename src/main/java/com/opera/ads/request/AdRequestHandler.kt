package com.opera.ads.request

import ads.config.AdRequestInfo
import com.opera.ads.listener.AssetLoadListener

/** Finds an ad for a request: by an auction, or from the bid markup given as [searchQuery]. */
interface AdRequestHandler {
    fun requestAd(requestInfo: AdRequestInfo, searchQuery: String?, callback: AssetLoadListener)
}
