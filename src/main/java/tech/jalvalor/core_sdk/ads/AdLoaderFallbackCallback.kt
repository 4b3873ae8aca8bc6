/*
 * Defers a fallback-capable ad request. The loader, success callback, fallback, request and
 * placement id are fixed at construction, so invoke needs no arguments and can run later.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

class AdLoaderFallbackCallback(
    private val loader: CrackleAdLoader,
    private val callback: (Any?) -> Unit,
    private val fallback: (Any?) -> Unit,
    private val request: AdUnitInfo,
    private val placementId: String,
) : () -> Unit {
    override fun invoke() {
        loader.requestAdWithFallback(callback, fallback, request, placementId)
    }
}
