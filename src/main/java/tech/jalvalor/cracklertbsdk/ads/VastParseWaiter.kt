/*
 * Waits up to five seconds for the interstitial's VAST fetch and turns the outcome into a load
 * result. A parsed ad with a usable linear creative is stored and passed to processBid. Every
 * other outcome calls onAdLoadFailed on the listener and logs the error with the ad markup. The
 * error codes are 401 for missing media, 1000 for a timeout and 100 for any thrown exception.
 */
package tech.jalvalor.cracklertbsdk.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.vast.UrlTracker
import tech.jalvalor.cracklertbsdk.vast.VastAd

class VastParseWaiter(
    private val ad: CrackleRtbInterstitialAd,
) {
    suspend fun await(scope: CoroutineScope) {
        try {
            val startTime = System.currentTimeMillis()
            // The fetch is started in the caller's scope, so the timeout below cancels only the
            // wait, and the fetch may keep running afterwards.
            val vastParseCoroutine = scope.async { ad.fetchVastAd() }

            // null when parsing timed out or yielded no ad
            val vastResponse = withTimeoutOrNull(5000L) { vastParseCoroutine.awaitValue() } as VastAd?

            if (vastResponse != null) {
                ad.vastAd = vastResponse
                val linear = vastResponse.linear
                // A null mediaFiles list passes this check; only a non-null empty list is
                // rejected.
                if (linear != null && linear.mediaFiles?.isEmpty() != true) {
                    CrackleRtbInterstitialAd.processBid(ad)
                } else {
                    ad.listener?.onAdLoadFailed(AdError(401, "Media File Absent Error"))
                    ad.vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 401) }
                    val timeNow = System.currentTimeMillis()
                    BidRequestManager.logError(
                        ad.logKey,
                        "Sdk Ver: 2.2.18 Media File Absent Error Time is : ${timeNow}\nAdm is \n ${ad.adMarkup}",
                        ad.logExtra
                    )
                }
            } else {
                val timeNow = System.currentTimeMillis()
                // A null result means either that the timeout fired or that the fetch returned no
                // ad, and the elapsed time tells them apart. For example, null after 1200 ms
                // reports 401, while null at 5000 ms or later reports the 1000 timeout.
                if ((timeNow - startTime) >= 5000) {
                    ad.listener?.onAdLoadFailed(AdError(1000, "Vast Parsing Timeout Error"))
                    BidRequestManager.logError(
                        ad.logKey,
                        "Sdk Ver: 2.2.18 Vast Parsing Timeout Error Time is : ${timeNow}\nAdm is \n ${ad.adMarkup}",
                        ad.logExtra
                    )
                } else {
                    ad.listener?.onAdLoadFailed(AdError(401, "Media File Absent Error"))
                    ad.vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 401) }
                    BidRequestManager.logError(
                        ad.logKey,
                        "Sdk Ver: 2.2.18 Media File Absent Error Time is : ${timeNow}\nAdm is \n ${ad.adMarkup}",
                        ad.logExtra
                    )
                }
                // Clears the stored ad after either failure.
                ad.vastAd = null
            }
        } catch (e: Throwable) {
            ad.listener?.onAdLoadFailed(AdError(100, "Vast parsing failed."))
            val timeNow = System.currentTimeMillis()
            BidRequestManager.logError(
                ad.logKey,
                "Sdk Ver: 2.2.18 Vast Parsing Failed Error Time is : ${timeNow}\nAdm is \n ${ad.adMarkup}\nError Is: ${e.message}",
                ad.logExtra
            )
        }
    }
}
