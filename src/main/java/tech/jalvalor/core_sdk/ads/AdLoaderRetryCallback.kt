/*
 * Defers a plain ad request with fixed arguments. Unlike AdLoaderCallback, it reuses the stored
 * placement id instead of a fresh timestamp.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

class AdLoaderRetryCallback(
    private val loader: CrackleAdLoader,
    private val callback: (Any?) -> Unit,
    private val request: AdUnitInfo,
    private val placementId: String,
) : () -> Unit {
    override fun invoke() {
        loader.requestAd(callback, request, placementId)
    }
}
