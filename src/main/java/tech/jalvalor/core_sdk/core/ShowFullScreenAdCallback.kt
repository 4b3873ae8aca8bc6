/*
 * Handles the result of a cached full-screen ad lookup, which is a count plus the ad or null. A
 * found ad is removed from AdCacheManager's cache, shown, and may trigger backup. A missing ad is
 * logged and both listeners get adNotExist.
 */
package tech.jalvalor.core_sdk.core

import android.app.Activity
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP

internal class ShowFullScreenAdCallback(
    private val adUnit: AdUnitInfo,
    private val activity: Activity,
    private val price: Double,
    private val listener: CrackleAdListener?,
    private val newListener: CrackleNewAdListener?,
    private val backup: () -> Unit,
    private val showNextAd: (SSP, CachedAd) -> Unit,
) : (Int, CachedAd?) -> Unit {
    override fun invoke(count: Int, loadedAd: CachedAd?) {
        if (loadedAd != null) {
            AdCacheManager.cachedAds.remove(loadedAd)
            val adPriority = FullScreenAdCache.decrementCounter(adUnit.adUnitId)
            FullScreenAdCache.showFullScreenAd(
                activity, loadedAd, adUnit, price, listener, newListener, backup, showNextAd
            )
            // A threshold of 0 turns off refilling. Otherwise backup runs when the count left
            // falls below both the threshold and the decremented counter. For example, count 3,
            // threshold 5 and counter 4 leave 2, so backup runs.
            if (adUnit.refillThreshold != 0) {
                val countLeft = count - 1
                if (countLeft < adUnit.refillThreshold && countLeft < adPriority) {
                    backup()
                }
            }
        } else {
            ErrorLogger.reportError("adNotExist?count=$count", "SHOW_AD_WITH_CACHE_EXCEPTION")
            listener?.onAdFailedToShow(AdErrors.adNotExist)
            newListener?.onAdFailedToShow(AdErrors.adNotExist)
        }
    }
}
