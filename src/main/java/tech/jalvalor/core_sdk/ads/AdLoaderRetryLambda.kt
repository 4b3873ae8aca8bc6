/*
 * Packages a native ad request as a no-argument function. Each call asks loader.loadNativeAd again
 * with the same callback, config and unit id.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

internal class AdLoaderRetryLambda(
    private val loader: CrackleAdLoader,
    private val callback: (AdUnitInfo) -> Unit,
    private val adConfig: AdUnitInfo,
    private val adUnitId: String
) : () -> Unit {
    override fun invoke() {
        loader.loadNativeAd(
            callback,
            adConfig,
            adUnitId
        )
    }
}
