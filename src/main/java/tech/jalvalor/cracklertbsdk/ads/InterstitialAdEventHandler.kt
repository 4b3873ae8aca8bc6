/*
 * Passes interstitial display callbacks on to the ad's listener and updates the ad's shared state:
 * its flags, its activity reference and the global counters in AdCacheManager. Dismissal and
 * display failure both mark the ad as not loaded and drop the activity reference, and a failure is
 * also logged with the ad markup. The click and display callbacks fire their trackers at most once
 * per ad by flipping a flag, and they swallow any exception.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.listeners.AdCallbackListener

//region AdCallbackListener
class InterstitialAdEventHandler(
    private val ad: CrackleRtbInterstitialAd,
) : AdCallbackListener {

    override fun onAdDismissed() {
        ad.listener?.onAdDismissed()
        ad.loaded.set(false)
        ad.activityRef?.clear()
        ad.activityRef = null
    }


    override fun onAdFailedToDisplay(
        code: Int,
        errMsg: String,
    ) {
        ad.listener?.onAdFailedToDisplay(errMsg)
        ad.loaded.set(false)
        ad.activityRef?.clear()
        ad.activityRef = null
        BidRequestManager.logError(
            ad.logKey,
            "Sdk Ver: 2.2.18  Time is : ${System.currentTimeMillis()}" +
                    "ErrMsg: is $errMsg  and err Code is $code" + "\nAdm is \n ${ad.adMarkup}", ad.logExtra
        )
    }

    override fun onAdClicked() {
        try {
            ad.listener?.onAdClicked()
            // The loading flag works as a once-only guard here: the first click increments
            // requestCount and pings the click tracker, while later clicks only notify the
            // listener.
            if (!ad.loading.get()) {
                ad.loading.set(true)
                AdCacheManager.requestCount.set(AdCacheManager.requestCount.get() + 1)
                ad.bidResponse?.clickTracker?.let { trackerUrl ->
                    BidRequestManager.pingUrl(trackerUrl)
                }
            }
        } catch (e: Throwable) {
            // no-op
        }
    }

    override fun onAdDisplayed() {
        try {
            ad.listener?.onAdDisplayed()
            ad.listener?.onAdImpression()
            // Likewise, destroyed guards the impression, so only the first display increments
            // showCount and pings the impression tracker.
            if (!ad.destroyed.get()) {
                ad.destroyed.set(true)
                AdCacheManager.showCount.set(AdCacheManager.showCount.get() + 1)
                ad.bidResponse?.impressionTracker?.let { trackerUrl ->
                    BidRequestManager.pingUrl(trackerUrl)
                }
            }
        } catch (e: Throwable) {
            // no-op
        }
    }

    override fun onAdViewabilityGenerated() {
        try {
            ad.bidResponse?.viewabilityUrl?.let { trackerUrl ->
                BidRequestManager.pingUrl(trackerUrl)
            }

        } catch (e: Throwable) {
            // no-op
        }
    }

}
//endregion
