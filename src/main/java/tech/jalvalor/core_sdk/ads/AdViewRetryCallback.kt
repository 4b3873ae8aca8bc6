/*
 * Defers a reload of an ad view unit from the SSP map with bidding switched off.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

class AdViewRetryCallback(
    private val context: Context,
    private val request: AdUnitInfo,
    private val listener: CrackleAdViewAdListener?,
    private val price: Double,
    private val onComplete: () -> Unit,
    private val attempt: Int,
) : () -> Unit {
    override fun invoke() {
        // Unlike AdViewErrorCallback, the placement id is a fresh timestamp taken when invoke
        // runs, not at construction, and useBidding is always false.
        CrackleAdLoader.requestHelper.loadAdUnitFromSspMap(
            context, request, System.currentTimeMillis().toString(),
            listener, price, false, onComplete,
            0, 0, CrackleInAppBid(),
            false, AdErrors.internalError, attempt,
        )
    }
}
