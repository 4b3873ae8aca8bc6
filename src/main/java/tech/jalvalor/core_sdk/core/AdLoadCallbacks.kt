/*
 * Adapts an ad load listener so that both of its error paths call MaxBidManager.onBidResult with
 * the same counter, callbacks, ad unit and SSP list.
 */
package tech.jalvalor.core_sdk.core

import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.ssp.SSP

class AdLoadCallbacks(
    val attemptCounter: Ref.IntRef,
    val onSuccess: (Any?) -> Unit,
    val onFailure: (Any?) -> Unit,
    val adUnitInfo: AdUnitInfo,
    val ssps: List<SSP>
) : AdLoadListener {
    override fun onError(adsError: AdsError) {
        MaxBidManager.onBidResult(
            attemptCounter,
            onSuccess,
            onFailure,
            adUnitInfo,
            ssps,
            adsError
        )
    }

    /**
     * No error object arrives here, so AdErrors.internalError is passed as the result.
     */
    override fun onInternalError() {
        MaxBidManager.onBidResult(
            attemptCounter,
            onSuccess,
            onFailure,
            adUnitInfo,
            ssps,
            AdErrors.internalError
        )
    }
}
