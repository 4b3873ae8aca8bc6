package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Load function that delegates to [CrackleAdLoader.loadUnifiedAd] with the
 * captured [onSuccess], [onFailure], [request] and [adUnitId].
 */
class AdLoaderLoadLambda(
    private val adLoader: CrackleAdLoader,
    private val onSuccess: (CachedAd) -> Unit,
    private val onFailure: (AdsError) -> Unit,
    private val request: AdUnitInfo,
    private val adUnitId: String
) : () -> Unit {

    override fun invoke() {
        // All arguments are fixed at construction, so every invoke repeats the same load with the
        // same callbacks and ids.
        adLoader.loadUnifiedAd(onSuccess, onFailure, request, adUnitId)
    }
}
