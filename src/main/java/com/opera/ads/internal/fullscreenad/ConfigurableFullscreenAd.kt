/*
 * Adds a settable placement id to FullscreenAd. When the ad is shown, buildConfig passes that id
 * to the loader with a null AdConfig. Construction validates the request's auction type.
 */
package com.opera.ads.internal.fullscreenad

import ads.AdConfig
import android.content.Context
import ads.config.AdRequestInfo

abstract class ConfigurableFullscreenAd(context: Context, adRequestInfo: AdRequestInfo) :
    FullscreenAd(context, adRequestInfo) {

    class ConfigParams(val placementId: String?, val config: AdConfig?)

    var placementId: String? = null

    init {
        adRequestInfo.auctionType.validate()
    }

    fun buildConfig(): ConfigParams {
        return ConfigParams(placementId, null)
    }
}
