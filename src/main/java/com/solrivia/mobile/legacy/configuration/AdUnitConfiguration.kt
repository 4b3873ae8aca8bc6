package com.solrivia.mobile.legacy.configuration

import com.solrivia.mobile.legacy.api.data.AdFormat
import java.util.concurrent.atomic.AtomicInteger

/**
 * One ad load's settings for the rendering engine. broadcastId tells this load's browser and close
 * broadcasts apart from other loads'.
 */
class AdUnitConfiguration private constructor(val adFormat: AdFormat, val isRewarded: Boolean) {
    val broadcastId: Int = nextBroadcastId.incrementAndGet()

    /** Seconds before the close button shows. */
    var closeVisibleDelay: Int = DEFAULT_CLOSE_VISIBLE_DELAY
        private set

    fun setCloseVisibleDelay(seconds: Int) {
        closeVisibleDelay = seconds
    }

    companion object {
        const val DEFAULT_CLOSE_VISIBLE_DELAY = 5
        private val nextBroadcastId = AtomicInteger()

        fun createBannerAdUnitConfiguration() = AdUnitConfiguration(AdFormat.BANNER, false)
        fun createInterstitialAdUnitConfiguration() = AdUnitConfiguration(AdFormat.INTERSTITIAL, false)
        fun createRewardedAdUnitConfiguration() = AdUnitConfiguration(AdFormat.INTERSTITIAL, true)
    }
}
