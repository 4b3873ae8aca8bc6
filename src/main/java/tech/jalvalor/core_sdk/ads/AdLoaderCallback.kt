/*
 * Turns an AdUnitInfo into an ad request on the loader, passing the current millisecond time as
 * text in the third argument.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdUnitInfo

class AdLoaderCallback(
    private val loader: CrackleAdLoader,
    private val callback: (Any?) -> Unit
) : (AdUnitInfo) -> Unit {
    override fun invoke(request: AdUnitInfo) {
        loader.requestAd(callback, request, System.currentTimeMillis().toString())
    }
}
