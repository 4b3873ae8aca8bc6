/*
 * Receives a resolved AdUnitInfo and may put a new AdFormat2.AU entry at the front of the loader's
 * shared adSizes list. It then always starts loader.loadUnifiedAd with the caller's success and
 * failure callbacks.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdUnitInfo

class LoaderConfigCallback(
    private val loader: CrackleAdLoader,
    private val onSuccess: (AdUnitInfo) -> Unit,
    private val onFailure: (AdUnitInfo) -> Unit
) : (AdUnitInfo) -> Unit {
    override fun invoke(adUnitInfo: AdUnitInfo) {
        // A failure during the insert, such as adSizes having no index 0, is swallowed by
        // runCatching, and the load below still runs.
        runCatching {
            val adUnitCi = adUnitInfo.ci
            // A ci of -1 skips the insert. A ci of 0 takes its id from AdCacheManager.nextId, and
            // any other value is used as the id directly.
            if (adUnitCi != -1) {
                if (adUnitCi == 0) {
                    // adSizes[0] is read before the insert, so the label comes from the old first
                    // entry: RU gives "inline", LU gives "large_anchored" and anything else gives
                    // "anchored". For example, ci 7 with an RU first gives AU(7, "inline").
                    loader.adSizes.add(
                        0,
                        AdFormat2.AU(
                            AdCacheManager.nextId(loader.context),
                            when (loader.adSizes[0]) {
                                is AdFormat2.RU -> "inline"
                                is AdFormat2.LU -> "large_anchored"
                                else -> "anchored"
                            }
                        )
                    )
                } else {
                    loader.adSizes.add(
                        0,
                        AdFormat2.AU(
                            adUnitCi,
                            when (loader.adSizes[0]) {
                                is AdFormat2.RU -> "inline"
                                is AdFormat2.LU -> "large_anchored"
                                else -> "anchored"
                            }
                        )
                    )
                }
            }
        }
        loader.loadUnifiedAd(
            onSuccess = onSuccess,
            onFailure = onFailure,
            requestConfig = adUnitInfo,
            cacheKey = System.currentTimeMillis().toString()
        )
    }
}
