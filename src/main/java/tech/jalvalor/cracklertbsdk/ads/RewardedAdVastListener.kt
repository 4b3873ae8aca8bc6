/*
 * Turns video player callbacks into rewarded-ad side effects. Each handler may notify ad.listener,
 * ping a bid-response tracker through BidRequestManager, and fire the VAST tracking URLs from
 * ad.vastAd whose event key matches, through UrlTracker. Every handler catches any Throwable
 * around its whole body, so listener or tracker failures never reach the caller. State lives on
 * the ad. The loading, wasShown and displayed flags limit reward, click and impression work to
 * once each. onAdClosed and onAdError both delete cached files and reset loaded, weakref and
 * ShowFullScreenVideo.adListener.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo
import tech.jalvalor.cracklertbsdk.vast.UrlTracker
import tech.jalvalor.cracklertbsdk.vast.VastAdEventListener

/**
 * Adapter between [VastAdEventListener] and the VAST callbacks in [CrackleRtbRewardedAd].
 */
class RewardedAdVastListener(
    private val ad: CrackleRtbRewardedAd
) : VastAdEventListener {

    /**
     * The reward is granted first through onUserRewarded, which does nothing if loading is already
     * set. Then the fourth-quarter tracker is pinged and the "complete" URLs fire.
     */
    override fun onVideoComplete() {
        try {
            onUserRewarded()
            BidRequestManager.pingUrl(ad.bidResponse?.fourthQuarterTracker)

            // Send VAST video complete events
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "complete" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    /**
     * Quartile handlers ping their bid-response tracker, then fire only the URLs under the exact
     * key. For example, {"firstQuartile": [a, b], "midpoint": [c]} fires a and b. A null
     * trackingEvents fires nothing.
     */
    override fun onFirstQuartile() {
        try {
            BidRequestManager.pingUrl(ad.bidResponse?.firstQuarterTracker)

            // Send VAST video 25% complete event
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "firstQuartile" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    override fun onThirdQuartile() {
        try {
            BidRequestManager.pingUrl(ad.bidResponse?.thirdQuarterTracker)

            // Send VAST video 75% complete event
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "thirdQuartile" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    /**
     * The listener is told first, then the "start" URLs fire. No bid-response tracker is pinged
     * here.
     */
    override fun onAdDisplayed() {
        try {
            ad.listener?.onAdDisplayed()

            // Send VAST impression start
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "start" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    /**
     * The midpoint pairs with secondQuarterTracker, the 50% mark.
     */
    override fun onMidpoint() {
        try {
            BidRequestManager.pingUrl(ad.bidResponse?.secondQuarterTracker)

            // Send VAST video 50% complete event
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "midpoint" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    /**
     * The key match ignores case, so "UNMUTE" or "unMute" also fire here. The mute handler below
     * needs the exact key.
     */
    override fun onUnmute() {
        try {
            // Send VAST unmute event
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it.equals("unmute", ignoreCase = true) }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    override fun onMute() {
        try {
            // Send VAST mute event
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "mute" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    /**
     * A skip fires VAST URLs only. The listener is not notified.
     */
    override fun onVideoSkipped() {
        try {
            // Send VAST skip events
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "skip" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    /**
     * Closing notifies dismissal, fires the "closeLinear" URLs, deletes the cached video, end card
     * and icon, then clears state, so the ad must load again before reuse.
     */
    override fun onAdClosed(eventsList: List<Pair<Long, String>>) {
        try {
            ad.listener?.onAdDismissed()

            // Send VAST close events
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "closeLinear" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)

            // Clean up cache
            ad.deleteCachedFile("video")
            ad.deleteCachedFile("endCard")
            ad.deleteCachedFile("icon")

            // Reset ad state
            ad.loaded.set(false)
            ad.weakref?.clear()
            ad.weakref = null
            ShowFullScreenVideo.adListener = null
        } catch (e: Throwable) {
        }
    }

    /**
     * The end card fires "creativeView" URLs from both the linear tracking map and the first
     * companion. Later companions are not tracked.
     */
    override fun onEndCardShown() {
        try {
            // Send VAST creative view events
            ad.vastAd?.linear?.trackingEvents
                ?.filterKeys { it == "creativeView" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)

            ad.companions?.firstOrNull()?.trackingEvents
                ?.filterKeys { it == "creativeView" }
                ?.values?.flatten()
                ?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    /**
     * isVast chooses the source of click URLs: the VAST clickTrackings, or the first companion's
     * CompanionClickTrackings. The listener hears every click. wasShown limits the counter bump
     * and the clickTracker ping to the first click: three clicks give three listener calls but one
     * ping.
     */
    override fun onAdClicked(isVast: Boolean) {
        try {
            ad.listener?.onAdClicked()

            // Send VAST clicks
            if (isVast) {
                ad.vastAd?.clickTrackings?.let(UrlTracker::fireUrls)
            } else {
                ad.companions?.firstOrNull()?.CompanionClickTrackings?.let(UrlTracker::fireUrls)
            }

            // Add ad click to stats and ping the tracking URL.
            if (!ad.wasShown.get()) {
                ad.wasShown.set(true)

                AdCacheManager.retryCount.set(AdCacheManager.retryCount.get() + 1)
                BidRequestManager.pingUrl(ad.bidResponse?.clickTracker)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * The listener and VAST impressions fire on every call. The displayed flag limits the
     * closeCount bump and the impressionTracker ping to the first call.
     */
    override fun onAdImpression() {
        try {
            ad.listener?.onAdImpression()

            // Send VAST impressions
            ad.vastAd?.impressions?.let(UrlTracker::fireImpressions)

            // Add ad impression to stats and ping the tracking URL.
            if (!ad.displayed.get()) {
                ad.displayed.set(true)

                AdCacheManager.closeCount.set(AdCacheManager.closeCount.get() + 1)
                BidRequestManager.pingUrl(ad.bidResponse?.impressionTracker)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * This is not a VastAdEventListener override. It only pings the viewability URL from the bid
     * response.
     */
    fun onAdViewabilityGenerated() {
        try {
            BidRequestManager.pingUrl(ad.bidResponse?.viewabilityUrl)
        } catch (e: Throwable) {
        }
    }

    /**
     * loading acts as the reward-once guard. The first call sends CrackleReward(1,
     * "crackle-reward"), pings rewardedUrl and sets the flag. Later calls do nothing until loading
     * is cleared again.
     */
    fun onUserRewarded() {
        try {
            if(!ad.loading.get()){
                ad.listener?.onUserRewarded(CrackleReward(1, "crackle-reward"))

                BidRequestManager.pingUrl(ad.bidResponse?.rewardedUrl)
                ad.loading.set(true)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Only the first icon's start trackers fire. A null or empty icons list fires nothing.
     */
    fun onAdPreparing() {
        try {
            // Send VAST icon events
            ad.icons?.getOrNull(0)?.startTrackers?.let(UrlTracker::fireUrls)
        } catch (e: Throwable) {
        }
    }

    /**
     * The error URLs fire with the fixed code 900. The errorCode argument goes only into the log.
     */
    override fun onAdError(errorCode: Int, errMsg: String) {
        try {
            ad.listener?.onAdFailedToDisplay(errMsg)

            // Send VAST error events
            ad.vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 900) }

            // Clean up cache
            ad.deleteCachedFile("video")
            ad.deleteCachedFile("endCard")
            ad.deleteCachedFile("icon")

            // The log entry holds device info, the current epoch millis, the message, the code and
            // the full ad markup.
            BidRequestManager.logError(
                ad.logTag,
                "Sdk Ver: 2.2.18 Device Info: ${ad.deviceInfo} " +
                        "Time is : ${System.currentTimeMillis()}ErrMsg: is $errMsg " +
                        " and err Code is $errorCode\nAdm is \n ${ad.adMarkup}",
                ad.logInfo
            )

            // Reset ad state
            ad.loaded.set(false)
            // This is the same reset as on close, so the ad must load again before another show.
            ad.weakref?.clear()
            ad.weakref = null
            ShowFullScreenVideo.adListener = null
        } catch (e: Throwable) {
        }
    }
}
