/*
 * Parses the rewarded ad's VAST markup with a five-second limit, then either hands the ad to
 * CrackleRtbRewardedAd.prepareAd or reports a load failure. Codes are 1000 for a timeout, 401 when
 * parsing yields no ad or no linear media, and 100 when anything throws. Each failure is also
 * logged with the markup through BidManager2.logError.
 */
package tech.jalvalor.cracklertbsdk.ads

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidManager2
import tech.jalvalor.cracklertbsdk.vast.UrlTracker

internal suspend fun CoroutineScope.loadRewardedVast(ad: CrackleRtbRewardedAd) {
    try {
        val startTime = System.currentTimeMillis()
        val parseResult = async { VastParser2.parse(ad.adMarkup) }
        // The timeout ends only this wait; the async parse belongs to the receiver scope and is
        // not cancelled by it.
        val vastAd = withTimeoutOrNull(5000L) { parseResult.await() }

        if (vastAd == null) {
            ad.vastAd = null
            val endTime = System.currentTimeMillis()
            // Elapsed time separates the two null cases: a parser returning null after 300 ms
            // gives 401, while a wait cut off at 5000 ms gives 1000.
            if (endTime - startTime >= 5000L) {
                ad.listener?.onAdLoadFailed(
                    AdError(
                        1000, "Vast Parsing Timeout Error"
                    )
                )
                BidManager2.logError(
                    ad.logTag,
                    "Sdk Ver: 2.2.18 Vast Parsing Timeout Error Time is : ${endTime}\nAdm is \n ${ad.adMarkup}",
                    ad.logInfo
                )
            } else {
                ad.listener?.onAdLoadFailed(
                    AdError(
                        401, "Media File Absent Error"
                    )
                )
                ad.vastAd?.errorUrls?.let { UrlTracker.fireErrorUrls(it, 401) }
                BidManager2.logError(
                    ad.logTag,
                    "Sdk Ver: 2.2.18 Media File Absent Error Time is : ${endTime}\nAdm is \n ${ad.adMarkup}",
                    ad.logInfo
                )
            }
            ad.vastAd = null
            return
        }

        // Stored before the media check so the error URLs of a parsed ad can be fired on the 401
        // path.
        ad.vastAd = vastAd
        val linear = vastAd.linear
        // Only an explicitly empty media file list counts as missing media
        if (linear == null || linear.mediaFiles?.isEmpty() == true) {
            ad.listener?.onAdLoadFailed(
                AdError(
                    401, "Media File Absent Error"
                )
            )
            ad.vastAd?.errorUrls?.let { UrlTracker.fireErrorUrls(it, 401) }
            BidManager2.logError(
                ad.logTag,
                "Sdk Ver: 2.2.18 Media File Absent Error Time is : ${System.currentTimeMillis()}\nAdm is \n ${ad.adMarkup}",
                ad.logInfo
            )
            return
        }
        CrackleRtbRewardedAd.prepareAd(ad)
    }catch (e: Throwable){
        ad.listener?.onAdLoadFailed(AdError(100, "Vast parsing failed."))
        BidManager2.logError(
            ad.logTag,
            "Sdk Ver: 2.2.18 Vast Parsing Failed Error Time is : ${System.currentTimeMillis()}\nAdm is \n ${ad.adMarkup}\nError Is: ${e.message}",
            ad.logInfo
        )
    }
}
