/*
 * Forwards a resolved AdUnitInfo to loader.loadNativeAd, with the stored onResult callback and a
 * cache key made from the current time in milliseconds.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

class LoaderResultCallback(
    private val loader: CrackleAdLoader,
    private val onResult: (AdUnitInfo) -> Unit
) : (AdUnitInfo) -> Unit {
    override fun invoke(adUnitInfo: AdUnitInfo) {
        loader.loadNativeAd(
            onResult = onResult,
            requestConfig = adUnitInfo,
            cacheKey = System.currentTimeMillis().toString()
        )
    }
}
