/*
 * Turns playback events from a full-screen VAST interstitial into tracking pings, listener
 * callbacks and cleanup for one interstitial ad. Each callback reads the ad's parsed VAST data and
 * bid response, picks the URLs for its event and passes them to UrlTracker or BidRequestManager.
 * Every body is wrapped so that any exception is swallowed. Error and close both clear the cached
 * assets, reset the loaded flag, drop the activity reference and detach the static
 * ShowFullScreenVideo listener. Click and impression use the ad's loading and destroyed flags as
 * one-time guards.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo
import tech.jalvalor.cracklertbsdk.vast.UrlTracker
import tech.jalvalor.cracklertbsdk.vast.VastAdEventListener

/**
 * Holds no state of its own; every flag, tracker list and cached asset it touches belongs to the
 * wrapped ad.
 */
internal class InterstitialVideoEventHandler(private val ad: CrackleRtbInterstitialAd) :
    VastAdEventListener {
    /**
     * Only the first icon's start trackers are fired, and nothing is fired when the ad has no
     * icons.
     */
    fun onAdStartTrackers() {
        try {
            val iconTrackers = ad.icons?.getOrNull(0)
            if (iconTrackers != null) {
                UrlTracker.fireUrlList(iconTrackers.startTrackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onAdError(errorCode: Int, errMsg: String) {
        try {
            ad.listener?.onAdFailedToDisplay(errMsg)
            // VAST error URLs are fired with the fixed code 900, whatever errorCode the player
            // passed.
            ad.vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 900) }
            ad.clearCachedAsset("video")
            ad.clearCachedAsset("endCard")
            ad.clearCachedAsset("icon")
            // The log message carries the SDK string, device info, the current time in
            // milliseconds, both error values and the full ad markup.
            BidRequestManager.logError(
                ad.logKey,
                (("Sdk Ver: 2.2.18 Device Info: ${ad.deviceInfo} Time is : ${System.currentTimeMillis()}ErrMsg: is $errMsg  and err Code is $errorCode\nAdm is \n ${ad.adMarkup}")),
                ad.logExtra
            )
            // This reset matches the one in onAdClosed, so a failed display leaves the ad as
            // unloaded and unattached as a dismissed one.
            ad.loaded.set(false)
            ad.activityRef?.clear()
            ad.activityRef = null
            ShowFullScreenVideo.adListener = null
        } catch (e: Throwable) {
        }
    }

    override fun onAdClosed(eventsList: List<Pair<Long, String>>) {
        try {
            ad.listener?.onAdDismissed()
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "closeLinear" }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
            ad.clearCachedAsset("video")
            ad.clearCachedAsset("endCard")
            ad.clearCachedAsset("icon")
            ad.loaded.set(false)
            ad.activityRef?.clear()
            ad.activityRef = null
            ShowFullScreenVideo.adListener = null
        } catch (e: Throwable) {
        }
    }

    override fun onAdClicked(isVideo: Boolean) {
        try {
            ad.listener?.onAdClicked()
            if (isVideo) {
                ad.vastAd?.let { UrlTracker.fireUrlList(it.clickTrackings) }
            } else {
                // For end-card clicks, only the first end card's companion click trackers are
                // used.
                ad.endCards?.getOrNull(0)?.CompanionClickTrackings?.let { UrlTracker.fireUrlList(it) }
            }
            // The loading flag makes this block run at most once per ad. The first click bumps
            // requestCount and pings the bid response's click tracker, while later clicks only
            // notify the listener and fire the VAST trackers.
            if (!ad.loading.get()) {
                ad.loading.set(true)
                AdCacheManager.requestCount.set(AdCacheManager.requestCount.get() + 1)
                BidRequestManager.pingUrl(ad.bidResponse?.clickTracker)
            }
        } catch (e: Throwable) {
        }
    }

    fun onVideoReady() {
    }

    override fun onMidpoint() {
        try {
            // The bid response's quarter trackers are not numbered by quartile: the second fires
            // at midpoint, the first at first quartile, the third at third quartile and the fourth
            // at completion.
            BidRequestManager.pingUrl(ad.bidResponse?.secondQuarterTracker)
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "midpoint" }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onEndCardShown() {
        try {
            // creativeView is fired twice over, first for the linear creative's trackers and then
            // for those of the first end card.
            val trackersVideo =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "creativeView" }
            if (trackersVideo != null) {
                val trackersVideoList =
                    trackersVideo.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackersVideoList)
            }
            val trackersEndCard =
                ad.endCards?.getOrNull(0)?.trackingEvents?.filter { it.key == "creativeView" }
            if (trackersEndCard != null) {
                val trackersEndCardList =
                    trackersEndCard.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackersEndCardList)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onVideoComplete() {
        try {
            // The fourth-quarter bid tracker fires together with the VAST "complete" trackers.
            BidRequestManager.pingUrl(ad.bidResponse?.fourthQuarterTracker)
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "complete" }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onMute() {
        try {
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "mute" }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onFirstQuartile() {
        try {
            BidRequestManager.pingUrl(ad.bidResponse?.firstQuarterTracker)
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "firstQuartile" }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onThirdQuartile() {
        try {
            BidRequestManager.pingUrl(ad.bidResponse?.thirdQuarterTracker)
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "thirdQuartile" }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onVideoSkipped() {
        try {
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "skip" }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onUnmute() {
        try {
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key.equals("unmute", ignoreCase = true) }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onAdDisplayed() {
        try {
            ad.listener?.onAdDisplayed()
            val trackersMap =
                ad.vastAd?.linear?.trackingEvents?.filter { it.key == "start" }
            if (trackersMap != null) {
                val trackers =
                    trackersMap.flatMap { it.value } as? ArrayList ?: arrayListOf()
                UrlTracker.fireUrls(trackers)
            }
        } catch (e: Throwable) {
        }
    }

    override fun onAdImpression() {
        try {
            ad.listener?.onAdImpression()
            ad.vastAd?.let { UrlTracker.fireImpressions(it.impressions) }
            // The destroyed flag acts as a once-only guard. Repeated impression callbacks still
            // reach the listener and fire the VAST impressions, but showCount and the bid
            // impression tracker change only on the first call.
            if (!ad.destroyed.get()) {
                ad.destroyed.set(true)
                AdCacheManager.showCount.set(AdCacheManager.showCount.get() + 1)
                BidRequestManager.pingUrl(ad.bidResponse?.impressionTracker)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Sends only the bid response's viewability URL and fires no VAST trackers.
     */
    fun onAdViewabilityGenerated() {
        try {
            BidRequestManager.pingUrl(ad.bidResponse?.viewabilityUrl)
        } catch (e: Throwable) {
        }
    }

}
